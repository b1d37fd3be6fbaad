/*
 * Holds one fixed label for a bottom-sheet list; the name never changes after construction.
 */
package com.cyvivo.live.speqta.models;

/** An entry of a bottom-sheet list, shown by its name. */
public class BottomSheetItem {

    private String name;

    public BottomSheetItem(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
