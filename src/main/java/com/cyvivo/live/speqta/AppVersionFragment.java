/*
 * Shows the app version and a brand contact card, and turns the card into chat, email, call and
 * add-contact actions. onViewCreated wires the views and buttons, then fetches a user profile in
 * the background and loads the brand logo with Glide. The profile callback fills the text views
 * through setProfileDetails, which also stores _email and _mobile for the button handlers. Admins
 * and super admins see their own profile and logo, and everyone else sees their manager's. Buttons
 * read _email and _mobile only when tapped, so a tap before the profile arrives uses the initial
 * empty strings.
 */
package com.cyvivo.live.speqta;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class AppVersionFragment extends Fragment {
    /**
     * Set by casting the host in onViewCreated, so the host must be a HomeActivity or the cast
     * throws ClassCastException.
     */
    private HomeActivity mainActivity;
    TextView brandName, email, mobile, brandWebsite;
    UserLocalStore userLocalStore = null;
    /**
     * _email and _mobile stay empty until setProfileDetails stores a fetched profile; _countrycode
     * is a fixed prefix and is put before _mobile only in the chat link.
     */
    String _email = "", _mobile = "", _countrycode = "91";
    ImageButton whatsappBtn, send_emailBtn, phoneBtn, add_contactBtn;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle("App Version");

        setHasOptionsMenu(true);

        mainActivity = ((HomeActivity) getActivity());

        userLocalStore = new UserLocalStore(mainActivity);

        ActionBar actionBar = mainActivity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setSubtitle("");
        }

        TextView tv_app_version = view.findViewById(R.id.app_version);
        // The label is a fixed string, so the screen shows "Version Speqta-4.0" whatever build is
        // installed.
        String app_version = "Speqta-4.0";
        tv_app_version.setText("Version " + app_version);

        brandName = view.findViewById(R.id.brandName);
        email = view.findViewById(R.id.email);
        mobile = view.findViewById(R.id.mobile);
        brandWebsite = view.findViewById(R.id.brandWebsite);
        whatsappBtn = view.findViewById(R.id.whatsapp);
        whatsappBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW);

                    // For example, _countrycode "91" and _mobile "9876543210" give the path
                    // 919876543210 with "Hi, " as prefilled text; with no profile yet, the path is
                    // only the country code.
                    i.setData(Uri.parse("https://wa.me/" + _countrycode + _mobile + "?text=Hi, "));
                    startActivity(i);
                } catch (Exception e) {
                    // Any failure here, such as no installed app able to open the link, becomes a
                    // toast instead of a crash.
                    e.printStackTrace();
                    Toast.makeText(getContext(), "Unable to Open WhatsApp.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        send_emailBtn = view.findViewById(R.id.send_email);
        send_emailBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                // The message/rfc822 type makes the chooser offer email apps.
                emailIntent.setType("message/rfc822");
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{_email});
                // The subject carries the logged-in user's name and mobile, not the brand's.
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "GPS Query from " + userLocalStore.getLoggedInUser().getName() + "(" + userLocalStore.getLoggedInUser().getMobile() + ")");
                emailIntent.putExtra(Intent.EXTRA_TEXT, "");

                startActivity(Intent.createChooser(emailIntent, "Send Email"));
            }
        });

        phoneBtn = view.findViewById(R.id.phone);
        phoneBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                callAdminNumber();
            }
        });

        add_contactBtn = view.findViewById(R.id.add_contact);
        add_contactBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // Opens the system contact editor pre-filled with the brand name shown on screen,
                // _email and _mobile, each marked as a work entry; EXTRA_FORCE_CREATE asks it to
                // make a new contact rather than offer to edit an existing one.
                Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT, Uri.parse("tel:" + _mobile));
                intent.setType(ContactsContract.RawContacts.CONTENT_ITEM_TYPE);

                intent.putExtra(ContactsContract.Intents.Insert.EMAIL, _email)
                        .putExtra(ContactsContract.Intents.Insert.EMAIL_TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK);

                if (brandName != null) {

                    String brand_and_vehicle_name = brandName.getText().toString();
                    intent.putExtra(ContactsContract.Intents.Insert.NAME, brand_and_vehicle_name);
                }
                intent.putExtra(ContactsContract.Intents.Insert.PHONE, _mobile)
                        .putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK);

                intent.putExtra(ContactsContract.Intents.EXTRA_FORCE_CREATE, true);
                startActivity(intent);
            }
        });


        ImageView brandImage = view.findViewById(R.id.brandImage);

        User user = new User();
        // Admins and super admins look up their own id and others use managerId; the same choice
        // later picks the logo file, so the text and the logo describe the same account.
        if (userLocalStore.getLoggedInUser().isAdmin == 1 || userLocalStore.getLoggedInUser().isSuperAdmin == 1) {
            user.setId(userLocalStore.getLoggedInUser().id);
        } else {
            user.setId(Integer.valueOf(userLocalStore.getLoggedInUser().managerId));
        }

        new ServerRequests(getActivity()).fetchUserProfileInBackground(user, new GetUserCallback() {

            @Override
            public void done(User returnedUser) {
                // A null result does nothing. A result with apiResult false and an empty
                // apiMessage is ignored, apiResult true shows apiMessage as a toast, and apiResult
                // false with a non-empty message fills the views.
                if (returnedUser != null && !returnedUser.apiResult && returnedUser.apiMessage.isEmpty()) {

                } else {
                    if (returnedUser != null && returnedUser.apiResult) {
                        Toast.makeText(mainActivity, returnedUser.apiMessage, Toast.LENGTH_SHORT).show();

                    } else {
                        if (returnedUser != null && !returnedUser.apiResult) {
                            //successfully got data from server
                            setProfileDetails(returnedUser);

                        }
                    }
                }
            }
        });

        // Empties Glide's caches before the logo load, so a logo replaced on the server under the
        // same file name is fetched again; the disk clear runs asynchronously and is not ordered
        // against the load below.
        Clear_GlideCaches();
        RequestOptions options = new RequestOptions()
                .fitCenter()
                .override(512, 512);

        // The file name is the chosen account id plus .png, so id 42 loads LOGO_URL + "42.png",
        // scaled to fit within 512 by 512 pixels.
        if (userLocalStore.getLoggedInUser().isAdmin == 1 || userLocalStore.getLoggedInUser().isSuperAdmin == 1) {
            Glide.with(mainActivity).load(Constants.LOGO_URL + userLocalStore.getLoggedInUser().getId() + ".png").apply(options).into(brandImage);
        } else {
            Glide.with(mainActivity).load(Constants.LOGO_URL + userLocalStore.getLoggedInUser().getManagerId() + ".png").apply(options).into(brandImage);
        }
    }

    /**
     * Runs from the profile callback. An empty website hides its row, and a null user only blanks
     * the three text views, keeping the earlier _email, _mobile and website row.
     */
    public void setProfileDetails(User returnedUser) {
        if (returnedUser != null) {
            brandName.setText(returnedUser.getBrandName());
            email.setText(returnedUser.getEmail());
            mobile.setText(returnedUser.getMobile());
            if (!returnedUser.getBrandWebsite().isEmpty()) {
                brandWebsite.setText(returnedUser.getBrandWebsite());
            } else {
                brandWebsite.setVisibility(View.GONE);
            }
            _email = returnedUser.getEmail();
            _mobile = returnedUser.getMobile();

        } else {
            brandName.setText("");
            email.setText("");
            mobile.setText("");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_app_version, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        // Keeps this fragment object across configuration changes, so fields such as _email and
        // _mobile survive a rotation while the views are rebuilt.
        setRetainInstance(true);
        // mainActivity is already set here because onViewCreated runs before onActivityCreated.
        mainActivity.fab.hide();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        mainActivity.getMenuInflater().inflate(R.menu.app_version, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);

    }


    /*
    Clears Glide's memory cache on the main thread and its disk cache in the background.
     */
    public void Clear_GlideCaches() {

        // Glide's clearMemory must run on the main thread, so it is posted to this thread's
        // Handler with no delay and runs after the current callback returns.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Glide.get(mainActivity)
                        .clearMemory();
            }
        }, 0);

        // Glide's clearDiskCache must not run on the main thread, so it goes to AsyncTask's shared
        // background executor.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                Glide.get(mainActivity)
                        .clearDiskCache();
            }
        });
    }

    /**
     * Places a direct call to _mobile without a dialer step, and shows a toast when the number is
     * empty.
     */
    public void callAdminNumber() {
        Context context = getContext();
        if (context == null) {
            Toast.makeText(getContext(), "Unable to process! Context not found!", Toast.LENGTH_SHORT).show();
            return;
        }
        // From Android M the CALL_PHONE permission is checked at run time, and when it is missing
        // the user only sees a toast, with no permission request; before M the permission is
        // granted at install, so the call goes straight through.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(context, "Set calling permission for app!", Toast.LENGTH_SHORT).show();

                return;
            } else {
                if (_mobile != null && _mobile.length() > 0) {
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Uri.encode escapes characters such as spaces or # in the stored number, so
                    // they stay part of the tel: URI.
                    intent.setData(Uri.parse("tel:" + Uri.encode(_mobile)));
                    context.startActivity(intent);
                } else {
                    Toast.makeText(context, "Empty Phone number! ", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            if (_mobile != null && _mobile.length() > 0) {
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse("tel:" + Uri.encode(_mobile)));
                context.startActivity(intent);
            } else {
                Toast.makeText(context, "Empty Phone number! ", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
