/*
 * Shows a web page in a WebView with JavaScript enabled, loading the URL passed as the "path"
 * argument. A local broadcast with the action "Close" makes the fragment remove itself. The
 * receiver is registered in onCreate and unregistered in onDetach, so it acts only while the
 * fragment is attached.
 */
package fragment;

import activity.MainActivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import ir.dreamapps.mashiane.R;

import view.ViewConfig;

/**
 * Use the {@link ShowUrlFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ShowUrlFragment extends Fragment {

    /**
     * Filled from the arguments in onCreate. It stays null when the fragment is created without
     * newInstance.
     */
    String url_path;
    private WebView webView;

    private BroadcastReceiver mFeedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
                // Removes this fragment from its activity's fragment manager when a "Close"
                // broadcast arrives.
                getActivity().getSupportFragmentManager().beginTransaction().remove(ShowUrlFragment.this).commit();
        }
    };
    public ShowUrlFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the view exists, so a close request is received even while the page is
        // still loading.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mFeedReceiver,
                new IntentFilter("Close"));
        MainActivity.currentTag = 9;

        if (getArguments() != null) {
            url_path = (String) getArguments().getSerializable("path");
        }
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment ShowUrlFragment.
     */
    public static ShowUrlFragment newInstance(String path) {
        ShowUrlFragment fragment = new ShowUrlFragment();
        Bundle args = new Bundle();
        // String is Serializable, so onCreate reads it back with getSerializable and a cast.
        args.putSerializable("path", path);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_show_url, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setViews(view);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of passing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url_path);
        webView.setScrollbarFadingEnabled(false);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
    }

    private void setViews(View view) {
        webView = (WebView) view.findViewById(R.id.webView);
        ViewConfig.setElevation(view.findViewById(R.id.viewShadow));
    }

    @Override
    public void onDetach() {
        // Pairs with the registration in onCreate, so no further broadcast reaches this fragment
        // after it leaves its activity.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mFeedReceiver);
        try {
            System.gc();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onDetach();
    }
}
