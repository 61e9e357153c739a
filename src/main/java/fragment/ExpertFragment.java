/*
 * Lists experts in a two-column grid that one authenticated POST request fills, started from
 * onViewCreated. The response's result is parsed with Gson into DataExpert. Its experts list backs
 * both the adapter and the tap handler, which opens SingleExpertFragment for the tapped Expert.
 * Success and failure both stop the loading view and the pull-to-refresh spinner, and the refresh
 * listener that re-sends the request is attached only after a successful response.
 */
package fragment;

import Utility.CommonUtility;

import activity.App;
import activity.AppConfig;

import adapter.ExpertRecyclerAdapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import dialog.DialogUnAuthorized;

import handler.LoadingHandler;

import interfaces.ListViewItemClickListener;

import ir.dreamapps.mashiane.R;

import model.DataExpert;
import model.WebServiceResponse;

import view.ViewConfig;

import webservice.OnRequestStateChange;
import webservice.WebService;
import webservice.WebServiceErrorHandler;
import webservice.WebServiceType;

public class ExpertFragment extends Fragment {
    private RecyclerView recyclerView;
    private LoadingHandler loadingHandler;
    private SwipeRefreshLayout swipeRefreshLayout;
    private String errorText = "";
    View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static ExpertFragment newInstance() {
        ExpertFragment fragment = new ExpertFragment();
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_expert, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setViews(view);

        // The request goes out before the header title is changed; that order does not matter,
        // because the callbacks touch only the list, the loading view and the refresh layout.
        getExpertList();

        // On this screen the shared header shows a text title and hides its centre image.
        view.findViewById(R.id.txtCenterTitle).setVisibility(View.VISIBLE);
        view.findViewById(R.id.imgCenter).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.txtCenterTitle)).setText(getActivity().getString(R.string.expert));
    }

    private void setViews(View view) {
        rootView = view;

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);

        // The loading view must exist before the request's onStart calls startLoading.
        loadingHandler = new LoadingHandler(getActivity(), view.findViewById(R.id.rlParent), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshView);
        ViewConfig.setElevation(view.findViewById(R.id.viewShadow));
    }

    private void getExpertList() {
        // The request is still sent when this check fails; only the text is set.
        if (!AppConfig.isNetworkConnected(getActivity())) {
            errorText = getResources().getString(R.string.error_no_network);
        }
        WebService webService = new WebService<>(
                getActivity(),
                Request.Method.POST,
                "https://api-ext.example:4000/api/v1/expert/all",
                WebServiceType.WEBSERVICE_RESPONSE,
                new OnRequestStateChange<WebServiceResponse>() {
                    @Override
                    public void onStart() {
                        loadingHandler.startLoading();
                    }

                    @Override
                    public void onResponse(WebServiceResponse response) {

                        try {
                            // Both indicators stop before parsing, so a parse failure caught below
                            // still takes the screen out of its loading state.
                            loadingHandler.endLoading();
                            swipeRefreshLayout.setRefreshing(false);
                            Gson gson = new Gson();
                            // result holds the payload that Gson turns into DataExpert through the
                            // TypeToken.
                            final DataExpert dataExpert = gson.fromJson(response.result,
                                    new TypeToken<DataExpert>() {
                                    }.getType());


                            ExpertRecyclerAdapter recyclerAdapter = new ExpertRecyclerAdapter<>(getActivity(), dataExpert.experts, R.layout.item_expert_list, new ListViewItemClickListener() {
                                @Override
                                public void onItemClickListener(int position) {

                                    // position indexes dataExpert.experts, the same list the
                                    // adapter shows, so a tap maps to the expert in that cell. For
                                    // example, with two cells per row, the first cell of the
                                    // second row is position 2.
                                    final String expertsName = dataExpert.experts.get(position).name;

                                    AppConfig.AddEventINCountly("click_expert_" + expertsName);

                                    // replace plus addToBackStack lets Back return to the list;
                                    // the whole Expert object is passed to SingleExpertFragment.
                                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, SingleExpertFragment.newInstance(dataExpert.experts.get(position)), "EXPERT_LIST_FRAGMENT").addToBackStack("EXPERT_LIST_FRAGMENT").commit();
                                }
                            });

                            recyclerView.setHasFixedSize(true);
                            // Two cells per row, scrolling vertically.
                            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false);
                            recyclerView.setLayoutManager(gridLayoutManager);

                            recyclerView.setNestedScrollingEnabled(false);
                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                            recyclerView.setAdapter(recyclerAdapter);

                            // The listener is attached on each successful load, so pull-to-refresh
                            // reloads only after the first success. A pull calls getExpertList,
                            // which sends a new request and, on success, installs a new adapter.
                            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                                @Override
                                public void onRefresh() {
                                    getExpertList();
                                }
                            });


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // Failures show no retry here; the loading view and the pull's spinner
                        // stop. Without a server response, only the log line is written.
                        loadingHandler.endLoading();
                        swipeRefreshLayout.setRefreshing(false);
                        Log.d("ERRR", "" + error);

                        // Errors without a server response (e.g. no network) carry no status code
                        if (error.networkResponse != null) {
                            new WebServiceErrorHandler().onWebServiceErrorHappened(getActivity(), R.layout.dialog_unauthorized, error.networkResponse.statusCode, new DialogUnAuthorized.DialogButtonClickListener() {
                                @Override
                                public void onDialogClickListener() {
                                    App.logOutFromApp(getActivity());
                                }
                            });
                        }
                    }
                });

        webService
                .addCertificate(CommonUtility.getCertificate())
                .addHeaderParams(AppConfig.getAppConfig(getActivity()))
                .setAuthorization(CommonUtility.getUserId(), AppConfig.getVerificationCode(), AppConfig.getSalt()).start();
    }


    @Override
    public void onDetach() {
        try {
            // System.gc is only a hint to the runtime; the try block keeps any exception from
            // stopping super.onDetach.
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDetach();
    }
}
