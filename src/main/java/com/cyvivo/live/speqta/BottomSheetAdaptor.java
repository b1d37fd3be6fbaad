/*
 * Supplies the rows of a bottom-sheet list of BottomSheetItem names and reports each tap through
 * the onClickItem callback, together with the mFrom tag given at construction, so one listener can
 * tell several sheets apart. Each row is inflated fresh with its image hidden, and a row whose
 * name is empty is hidden rather than removed.
 */
package com.cyvivo.live.speqta;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvivo.live.speqta.models.BottomSheetItem;

import java.util.ArrayList;

public class BottomSheetAdaptor extends BaseAdapter {

    private onClickItem onClickitem;
    private Context mContext;
    private ArrayList<BottomSheetItem> mlist_Data;
    /**
     * Passed back unchanged with every tap so the listener knows which sheet the row belongs to.
     */
    private int mFrom;

    public BottomSheetAdaptor(ArrayList<BottomSheetItem> arrayList, Context context, onClickItem onclickItem, int from) {
        mlist_Data = arrayList;
        mContext = context;
        onClickitem = onclickItem;
        mFrom = from;
    }

    @Override
    public int getCount() {
        return mlist_Data.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    public interface onClickItem {
        void setOnclickItem(int position, int from);
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        View itemView = null;
        if (mlist_Data != null) {
            // A new view is inflated on every call, and the recycled view argument is not used.
            itemView = LayoutInflater.from(mContext).inflate(R.layout.bottomsheetbuilder_list_adapter, null);
            TextView txt_item = itemView.findViewById(R.id.textView);
            // A null name leaves the inflated layout as it is, with no click listener. An empty
            // name hides the row, but it still counts in getCount.
            if (mlist_Data.get(position).getName() != null) {
                if (!TextUtils.isEmpty(mlist_Data.get(position).getName())) {
                    txt_item.setText(mlist_Data.get(position).getName());
                    txt_item.setPadding(30, 30, 30, 30);
                    ImageView imageView = itemView.findViewById(R.id.imageView);
                    imageView.setVisibility(View.GONE);
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // position is captured as final when the row is built and is reported
                            // together with mFrom.
                            onClickitem.setOnclickItem(position, mFrom);
                        }
                    });
                } else {
                    itemView.setVisibility(View.GONE);
                }
            }
        }
        return itemView;
    }
}
