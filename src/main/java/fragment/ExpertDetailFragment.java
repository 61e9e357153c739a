/*
 * Shows one Expert's details, which it receives as a Serializable argument under the key EXPERT.
 * newInstance stores the Expert, onCreate reads it back, and onViewCreated binds avatar, name,
 * expertise, address, phone and email after setViews has looked up the views. The address, phone
 * and email rows are hidden when their value is an empty string.
 */
package fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import helper.GlideHelper;

import ir.dreamapps.mashiane.R;

import model.Expert;

public class ExpertDetailFragment extends Fragment {

    private ImageView imgExpert;
    private TextView name;
    private TextView expertise;
    private TextView address;
    private TextView telphone;
    private TextView email;
    private TextView mobile;
    private RelativeLayout rlAddress;
    private RelativeLayout rlTelphone;
    private RelativeLayout rlEmail;
    private RelativeLayout rlMobile;
    private Expert expert = null;

    public ExpertDetailFragment() {
    }

    /**
     * The Expert travels in the arguments bundle, so it is available again when the system
     * recreates the fragment.
     */
    public static ExpertDetailFragment newInstance(Expert _expert) {
        ExpertDetailFragment mainFragment = new ExpertDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable("EXPERT", _expert);
        mainFragment.setArguments(args);
        return mainFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // expert stays null when no argument was given; onViewCreated reads its fields directly,
        // so it expects newInstance to have been called with an Expert.
        if (getArguments() != null && getArguments().getSerializable("EXPERT") != null)
            expert = (Expert) getArguments().getSerializable("EXPERT");
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_expert_detail, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setViews(view);

        // GlideHelper loads the avatar into imgExpert as a circle.
        GlideHelper.setImageCircleBackground(getActivity(), imgExpert, expert.avatar);
        name.setText(expert.name);
        expertise.setText(expert.expertise);
        address.setText(expert.address);
        telphone.setText(expert.phone);
        email.setText(expert.email);

        // A row is hidden only for an exact empty string, so a value of spaces keeps it shown;
        // address, phone and email must be non-null, because equals is called on them.
        if (expert.address.equals(""))
            rlAddress.setVisibility(View.GONE);
        if (expert.phone.equals(""))
            rlTelphone.setVisibility(View.GONE);
        if (expert.email.equals(""))
            rlEmail.setVisibility(View.GONE);

    }

    private void setViews(View view) {
        imgExpert = (ImageView) view.findViewById(R.id.imgExpert);
        name = (TextView) view.findViewById(R.id.txtName);
        expertise = (TextView) view.findViewById(R.id.txtExpertField);
        address = (TextView) view.findViewById(R.id.txtLocation);
        telphone = (TextView) view.findViewById(R.id.txtTelphone);
        email = (TextView) view.findViewById(R.id.txtEmail);
        mobile = (TextView) view.findViewById(R.id.txtMobile);

        rlAddress = (RelativeLayout) view.findViewById(R.id.rlLocation);
        rlTelphone = (RelativeLayout) view.findViewById(R.id.rlTelphone);
        rlEmail = (RelativeLayout) view.findViewById(R.id.rlEmail);
        rlMobile = (RelativeLayout) view.findViewById(R.id.rlMobile);

    }

    @Override
    public void onDetach() {
        super.onDetach();
        System.gc();
    }

    /**
     * On any broadcast it receives, this receiver removes this fragment through the activity's
     * fragment manager.
     */
    private BroadcastReceiver mFeedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getActivity().getSupportFragmentManager().beginTransaction().remove(ExpertDetailFragment.this).commit();
        }
    };
}
