/*
 * Shows and edits the user's profile (name, phone, birth date, gender, marital status, city and
 * avatar) and the last package the server lists. On view creation the fields are first filled from
 * App.preferences. Then two POST requests start; the profile answer overwrites both the views and
 * those preferences. Each field dialog also writes preferences and sets isInEditMode, which turns
 * the bottom button from sign-out into save; saving rebuilds a Profile from preferences and posts
 * it. Avatar changes pass through camera or gallery, then a crop, in onActivityResult, and an
 * IMAGE_CHANGED broadcast redraws the header image.
 */
package fragment;

import Utility.CommonUtility;

import activity.App;
import activity.AppConfig;
import activity.MainActivity;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import dialog.DialogAlarm;
import dialog.DialogProfile;
import dialog.DialogUnAuthorized;

import handler.LoadingHandler;
import handler.PermissionHandler;

import helper.CameraHelper;
import helper.CropImageHelper;
import helper.GalleryHelper;
import helper.RoundedBitmap;

import interfaces.DialogCompleteProcessListener;
import interfaces.LoadingRefreshClickListener;

import ir.dreamapps.mashiane.R;
import ir.smartlab.persiandatepicker.PersianDatePicker;
import ir.smartlab.persiandatepicker.util.PersianCalendar;

import java.io.File;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import model.DataPackages;
import model.DataProfile;
import model.Profile;
import model.WebServiceResponse;

import view.ViewConfig;

import webservice.OnRequestStateChange;
import webservice.WebService;
import webservice.WebServiceErrorHandler;
import webservice.WebServiceType;

/**
 * Fragment that sets MainActivity.currentTag to 9 whenever it is created or its view is rebuilt;
 * App.preferences is the store its dialogs, requests and views share.
 */
public class ProfileFragment extends Fragment {

    private ImageView imgProfileIcon;
    private TextView txtUserBirthDate;
    private TextView txtUserFullName;
    private TextView txtUserPhoneNumber;
    private TextView txtUserCity;
    private TextView txtUserGender;
    private TextView txtUserMarital;
    private RelativeLayout rlFullName;
    private RelativeLayout rlBirth;
    private RelativeLayout rlGender;
    private RelativeLayout rlMarital;
    private RelativeLayout rlBirthDate;
    private RelativeLayout rlCity;
    private TextView txtDeleteProfile;
    private SearchableSpinner searchableSpinner;
    private LoadingHandler loadingHandler;
    /**
     * True once a dialog reports a change or a new city is picked; the txtDeleteProfile click
     * reads it to choose between saving and signing out. A successful setProfile or picking
     * spinner position 0 sets it back to false.
     */
    private boolean isInEditMode = false;
    /**
     * Output path that CameraHelper.captureImage returns; onActivityResult case 116 reads it back.
     * The gallery case also overwrites it with the resolved image path.
     */
    private String filePath = "";
    private View rootView;
    /**
     * Stays empty unless a request method finds no network when called; from then on it holds the
     * no-network text passed to stopLoading, because nothing resets it.
     */
    private String errorText = "";
    /**
     * Avatar receiver registered on the activity in onViewCreated; a new instance replaces it each
     * time the view is rebuilt.
     */
    private BroadcastReceiver receiver;
    /**
     * Camera-or-gallery chooser. It stays null until storage permission is first granted, and
     * onActivityResult keeps a reference so it can cancel it.
     */
    private Dialog dialogMenu;
    private TextView txtPackageTitle;
    private TextView txtPackagePrice;
    private TextView txtCancelPrice;
    private TextView txtExpiry;
    /**
     * Title of the last listed package, kept so the full-name dialog can rebuild the greeting;
     * empty until the package response arrives.
     */
    private String packageTitle = "";

    /**
     * Removes this fragment from the activity's fragment manager when a local "Close" broadcast
     * arrives; it is registered in onCreate and onViewCreated and removed in onDetach.
     */
    private BroadcastReceiver mFeedReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            fm.beginTransaction().remove(ProfileFragment.this).commit();
        }
    };
    // Loading ends once both the profile and the package requests have answered
    Boolean getProfile = false;
    Boolean getPackage = false;

    /**
     * Takes no arguments; every value the screen shows comes from preferences or from the server.
     */
    public static ProfileFragment newInstance() {
        return new ProfileFragment();
    }

    @Override
    public void onStart() {
        super.onStart();

    }
    /**
     * cityList and cityAdapter come from the same string array, so a spinner position indexes
     * cityList directly; position 0 stands for no city.
     */
    ArrayAdapter<String> cityAdapter;
    List<String> cityList;
    PersianDatePicker datePicker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // First registration, so a "Close" broadcast can remove the fragment even before its view
        // exists.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mFeedReceiver,
                new IntentFilter("Close"));

        // onViewCreated sets the same value again, because a fragment returning from the back
        // stack rebuilds its view without a new onCreate.
        MainActivity.currentTag = 9;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_profile, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Registered once: the registration of onCreate or of an earlier view goes first.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mFeedReceiver);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mFeedReceiver,
                new IntentFilter("Close"));

        MainActivity.currentTag = 9;
        // A mutable copy of the array, used for lookups by position and by name, such as indexOf
        // in setViews and getProfile.
        cityList = new ArrayList<>(Arrays.asList(getActivity().getResources().getStringArray(R.array.Iran_city)));
        cityAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_dropdown_item_1line, getActivity().getResources().getStringArray(R.array.Iran_city));
        // Must run before the listeners below, since it assigns every view field they touch. It
        // also shows the stored values and restores the stored city on the spinner.
        setViews(view);
        imgProfileIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectFileDialog(getActivity());
            }
        });
        view.findViewById(R.id.imgRight).setVisibility(View.VISIBLE);
        view.findViewById(R.id.imgLeft).setVisibility(View.VISIBLE);

        view.findViewById(R.id.txtprofile).setVisibility(View.VISIBLE);
        ((TextView) view.findViewById(R.id.txtprofile)).setText("پروفایل");

        view.findViewById(R.id.imgLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, SearchFragment.newInstance(null), "SEARCH_FRAGMENT")
                        .addToBackStack("SEARCH_FRAGMENT").commit();
            }
        });
        new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_dropdown_item_1line,
                getResources().getStringArray(R.array.Iran_city));
        // Both requests start together. Only getProfile's onStart shows the loading overlay, and
        // whichever response arrives second hides it. Example: if packages answer first,
        // getPackage is true but getProfile is still false, so nothing ends; the profile answer
        // then finds getPackage true and ends the loading.
        getProfile();
        getUserPackages(view);


        IntentFilter filter = new IntentFilter();
        filter.addAction("IMAGE_CHANGED");
        // The same file setViews reads for the large profile icon; this block draws the small
        // header icon imgRight.
        final File imageAvatar = new File(App.DIR_APP + "/avatar.jpg");
        // Redraws imgRight from the avatar file on every IMAGE_CHANGED broadcast;
        // setUserVideoImage sends one after a crop. The image is scaled to 120 by 120 pixels, then
        // rounded, and the default icon is used when the file is absent.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (imageAvatar.exists()) {
                    BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                    Bitmap bitmap = BitmapFactory.decodeFile(imageAvatar.getAbsolutePath(), bmOptions);
                    Bitmap converetdImage = Bitmap.createScaledBitmap(bitmap, 120, 120, true);
                    final Bitmap rounded = RoundedBitmap.getRoundedBitmap(converetdImage);
                    ((ImageView) view.findViewById(R.id.imgRight)).setImageBitmap(rounded);
                } else {
                    ((ImageView) view.findViewById(R.id.imgRight)).setImageResource(R.drawable.icon_profile);
                }
            }
        };
        // Registered on the activity rather than LocalBroadcastManager because setUserVideoImage
        // uses the activity's sendBroadcast, which a local receiver would not get.
        getActivity().registerReceiver(receiver, filter);
        // Draws the header avatar once now; after this, the receiver above handles redraws.
        if (imageAvatar.exists()) {
            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            Bitmap bitmap = BitmapFactory.decodeFile(imageAvatar.getAbsolutePath(), bmOptions);
            Bitmap converetdImage = Bitmap.createScaledBitmap(bitmap, 120, 120, true);
            final Bitmap rounded = RoundedBitmap.getRoundedBitmap(converetdImage);
            ((ImageView) view.findViewById(R.id.imgRight)).setImageBitmap(rounded);
        } else {
            ((ImageView) view.findViewById(R.id.imgRight)).setImageResource(R.drawable.icon_profile);
        }


        // Picking a city stores it at once under city_location and turns the button into save.
        // Position 0 clears the stored city and turns the button back into sign-out.
        searchableSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Example: if the stored city sits at index 5 and the profile answer calls
                // setSelection(5), this listener gets position 5, finds the name equal to the
                // stored one and returns, so the button stays as sign-out.
                if (position != 0) {
                    // The stored city shown again, as when the profile loads, is no edit.
                    if (cityList.get(position).equals(App.preferences.getString("city_location", "")))
                        return;
                    isInEditMode = true;
                    txtDeleteProfile.setText(getActivity().getResources().getString(R.string.save_data));
                    txtDeleteProfile.setBackground(getActivity().getResources().getDrawable(R.drawable.button_dark_purple_selector));
                    txtDeleteProfile.setTextColor(getActivity().getResources().getColor(R.color.button_dark_purple_selector));
                    App.preferences.edit().putString("city_location", cityList.get(position)).apply();
                } else {
                    // Sets isInEditMode to false even if a field dialog set it before, and stores
                    // an empty string as the city.
                    isInEditMode = false;
                    txtDeleteProfile.setText(getActivity().getResources().getString(R.string.sign_out));
                    txtDeleteProfile.setBackground(getActivity().getResources().getDrawable(R.drawable.buttonshape));
                    txtDeleteProfile.setTextColor(getActivity().getResources().getColor(R.color.gray_fonts));
                    App.preferences.edit().putString("city_location", "").apply();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
                // Resets only the button and edit flag; the stored city keeps its value.
                isInEditMode = false;
                txtDeleteProfile.setText(getActivity().getResources().getString(R.string.sign_out));
                txtDeleteProfile.setBackground(getActivity().getResources().getDrawable(R.drawable.buttonshape));
                txtDeleteProfile.setTextColor(getActivity().getResources().getColor(R.color.gray_fonts));
            }
        });
        ((ImageView) view.findViewById(R.id.imgLeft)).setImageResource(R.drawable.actionbar_back);
        // A view holds one OnClickListener, so this back action is what a tap on imgLeft runs from
        // here on.
        view.findViewById(R.id.imgLeft).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        // Each row opens DialogProfile with its own layout and type constant. The completion
        // callback reads the new value back from App.preferences, not from the dialog, and ignores
        // processIs, so any completion counts as an edit.
        rlFullName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogProfile(getActivity(), R.layout.dialog_change_full_name, CommonUtility.DIALOG_TYPE_FULL_NAME, new DialogCompleteProcessListener() {
                    @Override
                    public void onProcessComplete(boolean processIs) {
                        isInEditMode = true;
                        txtDeleteProfile.setText(getActivity().getResources().getString(R.string.save_data));
                        txtDeleteProfile.setBackground(getActivity().getResources().getDrawable(R.drawable.button_dark_purple_selector));
                        txtDeleteProfile.setTextColor(getActivity().getResources().getColor(R.color.button_dark_purple_selector));
                        txtUserFullName.setText(App.preferences.getString("user_full_name", ""));
                        // Rebuilds the greeting with the new name and the packageTitle kept from
                        // the package response.
                        txtPackageTitle.setText(getString(R.string.dear_freind)+" "+App.preferences.getString("user_full_name", "")+" "+packageTitle);
                    }
                })
                        .setDialogTitle(getActivity().getResources().getString(R.string.change_full_name))
                        .show();
            }
        });
        rlBirth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row shows date_of_birth_fa, but setProfile sends date_of_birth_en;
                // editBirthDay writes both keys together when the server answers. Unlike the other
                // callbacks, this one also makes the button visible.
                new DialogProfile(getActivity(), R.layout.dialog_set_birth_day, CommonUtility.DIALOG_TYPE_BIRTHDATE, new DialogCompleteProcessListener() {
                    @Override
                    public void onProcessComplete(boolean processIs) {
                        isInEditMode = true;
                        txtDeleteProfile.setVisibility(View.VISIBLE);
                        txtDeleteProfile.setText(getActivity().getResources().getString(R.string.save_data));
                        txtDeleteProfile.setBackground(getActivity().getResources().getDrawable(R.drawable.button_dark_purple_selector));
                        txtDeleteProfile.setTextColor(getActivity().getResources().getColor(R.color.button_dark_purple_selector));
                        txtUserBirthDate.setText(App.preferences.getString("date_of_birth_fa", ""));
                    }
                }).show();
            }
        });

        rlGender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogProfile(getActivity(), R.layout.dialog_change_gender, CommonUtility.DIALOG_TYPE_GENDER, new DialogCompleteProcessListener() {
                    @Override
                    public void onProcessComplete(boolean processIs) {
                        isInEditMode = true;
                        txtDeleteProfile.setText(getActivity().getResources().getString(R.string.save_data));
                        txtDeleteProfile.setBackground(getActivity().getResources().getDrawable(R.drawable.button_dark_purple_selector));
                        txtDeleteProfile.setTextColor(getActivity().getResources().getColor(R.color.button_dark_purple_selector));
                        // Gender codes: 0 shows male, 1 shows female, and anything else, including
                        // the -1 default for a missing key, shows the default text. setViews and
                        // getProfile use the same mapping.
                        if (App.preferences.getInt("user_gender", -1) == 0) {
                            txtUserGender.setText(getActivity().getResources().getString(R.string.male));
                        } else if (App.preferences.getInt("user_gender", -1) == 1) {
                            txtUserGender.setText(getActivity().getResources().getString(R.string.female));
                        } else {
                            txtUserGender.setText(getActivity().getResources().getString(R.string.default_gender));
                        }
                    }
                })
                        .setDialogTitle(getActivity().getResources().getString(R.string.change_gender))
                        .show();
            }
        });
        rlMarital.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogProfile(getActivity(), R.layout.dialog_change_marital, CommonUtility.DIALOG_TYPE_MARITAL, new DialogCompleteProcessListener() {
                    @Override
                    public void onProcessComplete(boolean processIs) {
                        isInEditMode = true;
                        txtDeleteProfile.setText(getActivity().getResources().getString(R.string.save_data));
                        txtDeleteProfile.setBackground(getActivity().getResources().getDrawable(R.drawable.button_dark_purple_selector));
                        txtDeleteProfile.setTextColor(getActivity().getResources().getColor(R.color.button_dark_purple_selector));
                        // Marital codes: 0 shows married, 1 shows single, and anything else shows
                        // the default text, as in setViews and getProfile.
                        if (App.preferences.getInt("user_marital", -1) == 0) {
                            txtUserMarital.setText(getActivity().getResources().getString(R.string.maried));
                        } else if (App.preferences.getInt("user_marital", -1) == 1) {
                            txtUserMarital.setText(getActivity().getResources().getString(R.string.single));
                        } else {
                            txtUserMarital.setText(getActivity().getResources().getString(R.string.default_marital));
                        }
                    }
                })
                        .setDialogTitle(getActivity().getResources().getString(R.string.change_marital))
                        .show();
            }
        });
        // One button does two jobs: in edit mode it validates and saves, otherwise it signs out
        // through App.logOut.
        txtDeleteProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isInEditMode) {
                    // Fields come from preferences, not from the views. A missing gender or
                    // marital key is sent as 0 here, while the display reads a missing key as -1.
                    // Example: a user who never set a gender sees the default text but sends
                    // gender 0.
                    final Profile profile = new Profile();
                    profile.completeName = App.preferences.getString("user_full_name", "");
                    profile.gender = App.preferences.getInt("user_gender", 0);
                    profile.dateOfBirth = App.preferences.getString("date_of_birth_en", "");
                    profile.maritalStatus = App.preferences.getInt("user_marital", 0);
                    profile.location = App.preferences.getString("city_location", "");
                    // Only the displayed full name is checked; if it is empty, a toast appears and
                    // nothing is sent.
                    if (checkValidation()) {
                        setProfile(profile);
                    }
                } else {
                    App.logOut(getActivity());
                }
            }
        });
    }
    /**
     * Binds the view fields and keeps the root view for onActivityResult. It then fills each field
     * from preferences, sets up the spinner and loading overlay, and draws the large avatar.
     */
    private void setViews(View view) {
        rootView = view;
        imgProfileIcon = view.findViewById(R.id.imgProfileIcon);
        txtUserBirthDate = view.findViewById(R.id.txtBirthDay);
        txtUserGender = view.findViewById(R.id.txtGender);
        txtUserMarital = view.findViewById(R.id.txtMarital);
        searchableSpinner = view.findViewById(R.id.searchCity);
        rlFullName = view.findViewById(R.id.rlFullName);
        rlBirth = view.findViewById(R.id.rlBirth);
        rlMarital = view.findViewById(R.id.rlMarital);
        rlGender = view.findViewById(R.id.rlGender);
        txtDeleteProfile = view.findViewById(R.id.txtDeleteProfile);
        txtUserFullName = view.findViewById(R.id.txtUserFullName);
        txtUserPhoneNumber = view.findViewById(R.id.txtUserPhoneNumber);
        txtPackageTitle = view.findViewById(R.id.txtPackageTitle);
        txtPackagePrice = view.findViewById(R.id.txtPackageAmount);
        txtCancelPrice = view.findViewById(R.id.txtCancelPackage);

        // The phone number comes from CommonUtility rather than preferences, and no dialog here
        // edits it.
        txtUserPhoneNumber.setText(CommonUtility.getUserPhonNumber());
        txtUserBirthDate.setText(App.preferences.getString("date_of_birth_fa", ""));
        txtUserFullName.setText(App.preferences.getString("user_full_name", ""));
        searchableSpinner.setTitle(getString(R.string.select_city));
        searchableSpinner.setPositiveButton(getString(R.string.ok));

        ViewConfig.setElevation(view.findViewById(R.id.viewShadow));
        // A single overlay on rlParent at half transparency, shared by the profile, package and
        // save requests.
        loadingHandler = new LoadingHandler(getActivity(), view.findViewById(R.id.rlParent), LoadingHandler.LOADING_TRANSPARENCY_HALF);

        // The adapter has to be in place before setSelection, or there are no positions to select.
        searchableSpinner.setAdapter(cityAdapter);

        // An empty stored city means none was chosen, so the spinner keeps its default position.
        if (!App.preferences.getString("city_location", "").equals("")) {
            searchableSpinner.setSelection(cityList.indexOf(App.preferences.getString("city_location", "")));
        }
        if (App.preferences.getInt("user_gender", -1) == 0) {
            txtUserGender.setText(getActivity().getResources().getString(R.string.male));
        } else if (App.preferences.getInt("user_gender", -1) == 1) {
            txtUserGender.setText(getActivity().getResources().getString(R.string.female));
        } else {
            txtUserGender.setText(getActivity().getResources().getString(R.string.default_gender));
        }
        if (App.preferences.getInt("user_marital", -1) == 0) {
            txtUserMarital.setText(getActivity().getResources().getString(R.string.maried));
        } else if (App.preferences.getInt("user_marital", -1) == 1) {
            txtUserMarital.setText(getActivity().getResources().getString(R.string.single));
        } else {
            txtUserMarital.setText(getActivity().getResources().getString(R.string.default_marital));
        }

        // Same avatar file as the header image; it is scaled to 120 by 120 pixels and rounded for
        // the large icon, or replaced by the default icon when absent.
        final File imageAvatar = new File(App.DIR_APP + "/avatar.jpg");
        if (imageAvatar.exists()) {
            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            Bitmap bitmap = BitmapFactory.decodeFile(imageAvatar.getAbsolutePath(), bmOptions);
            Bitmap converetdImage = Bitmap.createScaledBitmap(bitmap, 120, 120, true);
            Bitmap rounded = RoundedBitmap.getRoundedBitmap(converetdImage);
            imgProfileIcon.setImageBitmap(rounded);
        } else {
            imgProfileIcon.setImageResource(R.drawable.icon_profile);
        }
    }

    /**
     * POSTs to the user-info endpoint. A successful answer is parsed into DataProfile, shown,
     * written to preferences, and its birth date is converted by editBirthDay. An exception during
     * parsing is printed, and the views keep the values setViews took from preferences.
     */
    private void getProfile() {

        // The network check only picks the error text; the request is still built and sent.
        if (!AppConfig.isNetworkConnected(getActivity()))
            errorText = getResources().getString(R.string.error_no_network);
        WebService webService = new WebService<>(getActivity(),
                Request.Method.POST,
                CommonUtility.WEBSERVICE_GET_USER_INFO,
                WebServiceType.WEBSERVICE_RESPONSE,
                new OnRequestStateChange<WebServiceResponse>() {
                    @Override
                    public void onStart() {
                        loadingHandler.startLoading();
                    }

                    @Override
                    public void onResponse(WebServiceResponse response) {
                        try {
                            // The flag is set before parsing, so the overlay can close even when
                            // the parse below throws.
                            getProfile = true;
                            if (getPackage) {
                                loadingHandler.endLoading();
                            }
                            Gson gson = new Gson();
                            Type type = new TypeToken<DataProfile>() {
                            }.getType();
                            DataProfile dataProfile = gson.fromJson(response.result, type);
                            txtUserFullName.setText(dataProfile.profile.completeName);

                            if (dataProfile.profile.gender == 0) {
                                txtUserGender.setText(getActivity().getResources().getString(R.string.male));
                            } else if (dataProfile.profile.gender == 1) {
                                txtUserGender.setText(getActivity().getResources().getString(R.string.female));
                            } else {
                                txtUserGender.setText(getActivity().getResources().getString(R.string.default_gender));
                            }
                            if (dataProfile.profile.maritalStatus == 0) {
                                txtUserMarital.setText(getActivity().getResources().getString(R.string.maried));
                            } else if (dataProfile.profile.maritalStatus == 1) {
                                txtUserMarital.setText(getActivity().getResources().getString(R.string.single));
                            } else {
                                txtUserMarital.setText(getActivity().getResources().getString(R.string.default_marital));
                            }
                            // An empty location leaves the spinner as it is. The write below still
                            // stores whatever location arrived, so an empty answer clears the
                            // stored city.
                            if (!dataProfile.profile.location.equals("")) {
                                // Stored first, so the selection below reads as the stored city
                                // and not as an edit.
                                App.preferences.edit().putString("city_location", dataProfile.profile.location).apply();
                                searchableSpinner.setSelection(cityList.indexOf(dataProfile.profile.location));
                            }
                            App.preferences.edit().putString("city_location", dataProfile.profile.location).apply();
                            App.preferences.edit().putString("user_full_name",
                                    dataProfile.profile.completeName).apply();
                            App.preferences.edit().putInt("user_gender",
                                    dataProfile.profile.gender).apply();
                            App.preferences.edit().putInt("user_marital",
                                    dataProfile.profile.maritalStatus).apply();

                            // Keeps the first 19 characters, the yyyy-MM-dd'T'HH:mm:ss part that
                            // editBirthDay parses. Example: "1990-03-21T00:00:00.000Z" becomes
                            // "1990-03-21T00:00:00". A shorter string throws, the catch below
                            // prints it, and date_of_birth_en keeps its old value.
                            editBirthDay(dataProfile.profile.dateOfBirth.substring(0, 19));

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // Shows errorText on the overlay with a refresh action that sends the
                        // whole profile request again.
                        loadingHandler.stopLoading(new LoadingRefreshClickListener() {
                            @Override
                            public void onRefreshClickedListener() {
                                getProfile();
                            }
                        }, errorText);
                        Log.i("LOG", "SERVER_ERROR");
                        // A networkResponse means the server answered with a status.
                        // WebServiceErrorHandler handles that code with the unauthorized dialog,
                        // whose button logs out through App.logOutFromApp. Without a response,
                        // only the overlay message appears.
                        if (error.networkResponse != null) {
                            new WebServiceErrorHandler().onWebServiceErrorHappened(getActivity(),
                                    R.layout.dialog_unauthorized,
                                    error.networkResponse.statusCode,
                                    new DialogUnAuthorized.DialogButtonClickListener() {
                                        @Override
                                        public void onDialogClickListener() {
                                            App.logOutFromApp(getActivity());
                                        }
                                    });
                        }
                    }
                });

        // Attaches the certificate, the app header params and an authorization built from user id,
        // verification code and salt; start() sends the request.
        webService.addCertificate(CommonUtility.getCertificate())
                .addHeaderParams(AppConfig.getAppConfig(getActivity()))
                .setAuthorization(CommonUtility.getUserId(), AppConfig.getVerificationCode(),
                        AppConfig.getSalt())
                .start();
    }

    /**
     * Returns true only when the displayed full name is non-null and non-empty; otherwise it shows
     * the critical-fullname toast and returns false.
     */
    private boolean checkValidation() {
        boolean state = false;
        if (txtUserFullName.getText() == null || txtUserFullName.getText().toString().equals(""))
            Toast.makeText(getActivity(), getResources().getString(R.string.critical_fullname), Toast.LENGTH_SHORT).show();
        else
            state = true;
        return state;
    }

    /**
     * POSTs with packageType "subscription" and treats the last entry of purchasePackages as the
     * current package. Its onStart does nothing, because the profile request already shows the
     * overlay. With an empty list, get(size - 1) throws, the catch prints it, and the package
     * views stay unchanged.
     */
    private void getUserPackages(final View view) {
        if (!AppConfig.isNetworkConnected(getActivity()))
            errorText = getResources().getString(R.string.error_no_network);
        WebService webService = new WebService<>(getActivity(),
                Request.Method.POST,
                CommonUtility.WEBSERVICE_GET_USER_PACKAGE,
                WebServiceType.WEBSERVICE_RESPONSE,
                new OnRequestStateChange<WebServiceResponse>() {
                    @Override
                    public void onStart() {
                    }

                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                    @Override
                    public void onResponse(WebServiceResponse response) {
                        try {
                            getPackage = true;
                            if (getProfile) {
                                loadingHandler.endLoading();
                            }
                            Gson gson = new Gson();
                            Type type = new TypeToken<DataPackages>() {
                            }.getType();
                            DataPackages purchasePackage = gson.fromJson(response.result, type);

                            // Example: with three packages in the list, index 2 is read for the
                            // title, type and texts below.
                            packageTitle = purchasePackage.purchasePackages.get(purchasePackage.purchasePackages.size() - 1).title;
                            txtPackageTitle.setText(getString(R.string.dear_freind) + " " + App.preferences.getString("user_full_name", "") + " " + packageTitle);
                            final String type2 = purchasePackage.purchasePackages.get(purchasePackage.purchasePackages.size() - 1).type;
                            String title = "";
                            String cancel = "";
                            String help = "";
                            // Title, help and cancel texts are chosen by the application_name
                            // preference and the package type. For a "free" package they come from
                            // appText and the matching app entry; for a "subscription" package
                            // they come from the package's own app entry. Any other name or type
                            // leaves all three empty.
                            if (App.sharedPreferences.getString("application_name", "").equals("mci")) {
                                if (type2.equals("free")) {
                                    title = purchasePackage.purchasePackages.get(purchasePackage.purchasePackages.size() - 1).appText.mciApp.title;
                                    help = purchasePackage.purchasePackages.get(purchasePackage.purchasePackages.size() - 1).appText.mciApp.help;
                                    cancel = purchasePackage.purchasePackages.get(purchasePackage.purchasePackages.size() - 1).appText.mciApp.cancel;
                                } else if (type2.equals("subscription")) {
                                    title = purchasePackage.purchasePackages.get(purchasePackage.purchasePackages.size() - 1).mciApp.title;
                                    help = purchasePackage.purchasePackages.get(purchasePackage.purchasePackages.size() - 1).mciApp.help;
                                    cancel = purchasePackage.purchasePackages.get(purchasePackage.purchasePackages.size() - 1).mciApp.cancel;

                                }
                            } else if (App.sharedPreferences.getString("application_name", "").equals("mtn")) {
                                if (type2.equals("free")) {
                                    title = purchasePackage.purchasePackages.get(purchasePackage.purchasePackages.size() - 1).appText.mtnApp.title;
                                    help = purchasePackage.purchasePackages.get(purchasePackage.purchasePackages.size() - 1).appText.mtnApp.help;
                                    cancel = purchasePackage.purchasePackages.get(purchasePackage.purchasePackages.size() - 1).appText.mtnApp.cancel;
                                } else if (type2.equals("subscription")) {
                                    title = purchasePackage.purchasePackages.get(purchasePackage.purchasePackages.size() - 1).mtnApp.title;
                                    help = purchasePackage.purchasePackages.get(purchasePackage.purchasePackages.size() - 1).mtnApp.help;
                                    cancel = purchasePackage.purchasePackages.get(purchasePackage.purchasePackages.size() - 1).mtnApp.cancel;

                                }
                            } else if (App.sharedPreferences.getString("application_name", "").equals("bazar")) {
                                if (type2.equals("free")) {
                                    title = purchasePackage.purchasePackages.get(purchasePackage.purchasePackages.size() - 1).appText.bazarApp.title;
                                    help = purchasePackage.purchasePackages.get(purchasePackage.purchasePackages.size() - 1).appText.bazarApp.help;
                                    cancel = purchasePackage.purchasePackages.get(purchasePackage.purchasePackages.size() - 1).appText.bazarApp.cancel;
                                } else if (type2.equals("subscription")) {
                                    title = purchasePackage.purchasePackages.get(purchasePackage.purchasePackages.size() - 1).bazarApp.title;
                                    help = purchasePackage.purchasePackages.get(purchasePackage.purchasePackages.size() - 1).bazarApp.help;
                                    cancel = purchasePackage.purchasePackages.get(purchasePackage.purchasePackages.size() - 1).bazarApp.cancel;

                                }
                            }

                            // A subscription shows the cancel label, and a tap opens the cancel
                            // text. Any other type hides the expiry row and price, shows the
                            // subscribe label, and a tap opens the help text.
                            if (purchasePackage.purchasePackages.get(purchasePackage.purchasePackages.size() - 1).type.equals("subscription")) {
                                txtCancelPrice.setText(getString(R.string.MonthlyPaymentCancel));
                                // Copied into final locals because the anonymous click listeners
                                // can only capture final values.
                                final String finalCancel = cancel;
                                txtCancelPrice.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        new DialogAlarm(getActivity(), R.layout.dialog_alarm, new DialogCompleteProcessListener() {
                                            @Override
                                            public void onProcessComplete(boolean processIs) {

                                            }
                                        }).setDesc(finalCancel).show();

                                    }
                                });
                            } else {
                                view.findViewById(R.id.rlPackageExpiry).setVisibility(View.GONE);
                                txtPackagePrice.setVisibility(View.GONE);
                                txtCancelPrice.setText(getString(R.string.MonthlyPaymentSubscribe));
                                final String finalHelp = help;
                                final String finalTitle = title;
                                txtCancelPrice.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        new DialogAlarm(getActivity(), R.layout.dialog_alarm, new DialogCompleteProcessListener() {
                                            @Override
                                            public void onProcessComplete(boolean processIs) {

                                            }
                                        }).setDesc(finalHelp+"\n\n"+finalTitle).show();
                                    }
                                });
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        loadingHandler.stopLoading(new LoadingRefreshClickListener() {
                            @Override
                            public void onRefreshClickedListener() {
                                getUserPackages(view);
                            }
                        }, errorText);
                        Log.i("LOG", "SERVER_ERROR");
                        if (error.networkResponse != null) {
                            new WebServiceErrorHandler().onWebServiceErrorHappened(getActivity(),
                                    R.layout.dialog_unauthorized,
                                    error.networkResponse.statusCode,
                                    new DialogUnAuthorized.DialogButtonClickListener() {
                                        @Override
                                        public void onDialogClickListener() {
                                            App.logOutFromApp(getActivity());
                                        }
                                    });
                        }
                    }
                });

        // Unlike the other two requests, no app header params are added here; only the package
        // type, certificate and authorization go with it.
        webService.addParams("packageType", "subscription").addCertificate(CommonUtility.getCertificate())
                .setAuthorization(CommonUtility.getUserId(), AppConfig.getVerificationCode(),
                        AppConfig.getSalt())
                .start();
    }


    /**
     * POSTs the given Profile. On success it shows the server's message and returns the button to
     * sign-out mode. The refresh action resends the same Profile object, so values changed in
     * preferences after the first try are not picked up.
     */
    private void setProfile(final Profile profile) {

        if (!AppConfig.isNetworkConnected(getActivity()))
            errorText = getResources().getString(R.string.error_no_network);
        WebService webService = new WebService<>(getActivity(),
                Request.Method.POST,
                CommonUtility.WEBSERVICE_REGISTER_SET_USER_PROFILE,
                WebServiceType.WEBSERVICE_RESPONSE,
                new OnRequestStateChange<WebServiceResponse>() {
                    @Override
                    public void onStart() {
                        loadingHandler.startLoading();
                    }

                    @Override
                    public void onResponse(WebServiceResponse response) {
                        try {
                            // Ends the overlay and shows the server's message before leaving edit
                            // mode.
                            loadingHandler.endLoading();
                            Toast.makeText(getActivity(), response.message, Toast.LENGTH_LONG).show();
                            isInEditMode = false;
                            txtDeleteProfile.setText(getActivity().getResources().getString(R.string.SignOut));
                            txtDeleteProfile.setBackground(getActivity().getResources().getDrawable(R.drawable.buttonshape));
                            txtDeleteProfile.setTextColor(getActivity().getResources().getColor(R.color.gray_fonts));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        loadingHandler.stopLoading(new LoadingRefreshClickListener() {
                            @Override
                            public void onRefreshClickedListener() {
                                setProfile(profile);
                            }
                        }, errorText);
                        Log.i("LOG", "SERVER_ERROR---" + error);
                        if (error.networkResponse != null) {
                            new WebServiceErrorHandler().onWebServiceErrorHappened(getActivity(),
                                    R.layout.dialog_unauthorized,
                                    error.networkResponse.statusCode,
                                    new DialogUnAuthorized.DialogButtonClickListener() {
                                        @Override
                                        public void onDialogClickListener() {
                                            App.logOutFromApp(getActivity());
                                        }
                                    });
                        }
                    }
                });

        // Parameter names are the ones the server endpoint reads; birthDate is the
        // yyyy-MM-dd'T'HH:mm:ss string taken from date_of_birth_en.
        webService.addParams("completeName", profile.completeName)
                .addParams("gender", profile.gender)
                .addParams("marital", profile.maritalStatus)
                .addParams("birthDate", profile.dateOfBirth)
                .addParams("location", profile.location)
                .addCertificate(CommonUtility.getCertificate())
                .addHeaderParams(AppConfig.getAppConfig(getActivity()))
                .setAuthorization(CommonUtility.getUserId(), AppConfig.getVerificationCode(),
                        AppConfig.getSalt())
                .start();
    }


    /**
     * Stores the raw date under date_of_birth_en first, so a null or empty date is stored too and
     * the method returns with date_of_birth_fa untouched. Otherwise it converts the Gregorian
     * instant to a Persian calendar date, stores it and shows it.
     */
    private void editBirthDay(String date) {
        App.preferences.edit().putString("date_of_birth_en", date).apply();
        if (date == null || date.equals(""))
            return;

        // Parsed in the device's default time zone, and a ParseException leaves date_of_birth_fa
        // and the view as they were.
        SimpleDateFormat form = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Calendar cal = Calendar.getInstance();
        try {
            cal.setTime(form.parse(date));
            long millisecond = cal.getTimeInMillis();
            PersianCalendar pcal = new PersianCalendar();
            pcal.setTimeInMillis(millisecond);
            int fa_day = pcal.getPersianDay();
            int fa_month = pcal.getPersianMonth();
            int fa_year = pcal.getPersianYear();
            // Concatenated without padding; for example year 1369, month 1 and day 1 give
            // "1369/1/1".
            App.preferences.edit().putString("date_of_birth_fa", fa_year + "/" + fa_month + "/" + fa_day).apply();

            txtUserBirthDate.setText(fa_year + "/" + fa_month + "/" + fa_day);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for storage permissions and, once they are granted, shows the camera-or-gallery
     * chooser. A denial only shows a try-again toast.
     */
    private void selectFileDialog(Context context) {
        String permissions[] = new String[2];
        permissions[0] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        // READ_EXTERNAL_STORAGE exists from API 16 (JELLY_BEAN); below that, write permission
        // fills both slots so the array never holds null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            permissions[1] = Manifest.permission.READ_EXTERNAL_STORAGE;
        } else {
            permissions[1] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        }

        PermissionHandler permissionHandler = new PermissionHandler();
        permissionHandler.checkPermission(getActivity(), permissions, new PermissionHandler.OnPermissionResponse() {
            @Override
            public void onPermissionGranted() {

                dialogMenu = new Dialog(getActivity());
                // No title bar and a transparent window background, so only the dialog_select_file
                // layout is visible.
                dialogMenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogMenu.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialogMenu.setContentView(R.layout.dialog_select_file);
                dialogMenu.setCanceledOnTouchOutside(true);
                dialogMenu.show();

                // The returned path is kept in filePath, which onActivityResult case 116 needs to
                // find the photo; the chooser stays open until a result arrives.
                dialogMenu.findViewById(R.id.frmCaptureImage).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 116: camera capture request
                        filePath = CameraHelper.captureImage(getActivity(), 116);
                    }
                });

                dialogMenu.findViewById(R.id.frmSelectImage).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 115: gallery selection request
                        GalleryHelper.selectImage(getActivity(), 115);
                    }
                });


            }

            @Override
            public void onPermissionDenied() {
                Toast.makeText(getActivity(), getResources().getString(R.string.try_again), Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent intentData) {
        // Flow: gallery (115) or camera (116) each hand a file URI to CropImageHelper, whose
        // result returns as 114. Other request codes are ignored, and resultCode is not read.
        switch (requestCode) {
            // cropped image
            case 114:
                try {
                    // The crop result is a bitmap in the "data" extra. It is rounded, shown on the
                    // large icon and saved through CropImageHelper. Any failure, such as null
                    // extras after a cancel, is caught and printed.
                    Bitmap thePic = (Bitmap) intentData.getExtras().getParcelable("data");
                    final Bitmap rounded = RoundedBitmap.getRoundedBitmap(thePic);
                    ImageView picView = rootView.findViewById(R.id.imgProfileIcon);
                    picView.setImageBitmap(rounded);
                    CropImageHelper.saveBitmap(rounded);
                    // The broadcast lets the receiver registered in onViewCreated redraw the
                    // header icon as well.
                    setUserVideoImage();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // image picked from gallery
            case 115:
                try {
                    // The chooser closes only once a result comes back, not when an option is
                    // tapped.
                    if (dialogMenu != null)
                        dialogMenu.cancel();
                    // Turns the gallery content URI into a file path, keeps it in filePath, then
                    // builds a file URI for the crop. A cancelled pick brings null data; the call
                    // then throws, and the exception is printed.
                    String filePath = GalleryHelper.getRealImagePathFromURI(intentData.getData(), getActivity());
                    this.filePath = filePath;
                    final Uri imageUri = Uri.fromFile(new File(this.filePath));
                    Log.d("testttt", String.valueOf(intentData.getData()));
                    CropImageHelper.cropImage(imageUri, getActivity());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            // image taken with the camera
            case 116:
                try {
                    if (dialogMenu != null)
                        dialogMenu.cancel();
                    // Uses the path CameraHelper returned when the capture started; if the
                    // fragment was recreated in between, filePath is back to its empty default.
                    File f = new File(filePath);
                    final Uri imageUri = Uri.fromFile(f);
                    Log.d("testttt", String.valueOf(imageUri));
                    CropImageHelper.cropImage(imageUri, getActivity());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }


    /**
     * Sends IMAGE_CHANGED as an activity broadcast; an exception while sending is printed instead
     * of thrown.
     */
    private void setUserVideoImage() {

        try {
            Intent i = new Intent("IMAGE_CHANGED");
            getActivity().sendBroadcast(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The avatar receiver holds this view, so it goes with it; onViewCreated registers a new one.
     */
    @Override
    public void onDestroyView() {
        getActivity().unregisterReceiver(receiver);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        // Removes the local "Close" receiver registered in onCreate and onViewCreated. System.gc
        // only asks the runtime for a collection and gives no guarantee one runs.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mFeedReceiver);
        try {
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDetach();
    }
}
