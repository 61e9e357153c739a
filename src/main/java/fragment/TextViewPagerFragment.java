/*
 * Shows one walkthrough text page chosen by the "INDEX" argument. Index 0, 1 or 2 selects
 * walk_through_desc1, 2 or 3. Any other index leaves the text as the layout inflated it.
 */
package fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import handler.LoadingHandler;

import ir.dreamapps.mashiane.R;

public class TextViewPagerFragment extends Fragment {
    private int index;
    private LoadingHandler loadingHandler;
    private TextView txtWalkThrough;
    public TextViewPagerFragment() {
    }

    /**
     * The page number is stored under "INDEX" for onCreate to read.
     */
    public static TextViewPagerFragment newInstance(int index) {
        TextViewPagerFragment textViewPagerFragment = new TextViewPagerFragment();
        Bundle args = new Bundle();
        args.putInt("INDEX", index);
        textViewPagerFragment.setArguments(args);
        return textViewPagerFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

            // Without arguments, index keeps the int default 0, so the first text is shown.
            index = getArguments().getInt("INDEX");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pager_fragment_text_view, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setViews(view);

        // Example: newInstance(1) reaches case 1 and shows walk_through_desc2; newInstance(3)
        // matches no case.
        switch (index){

            case 0 :
                txtWalkThrough.setText(getResources().getString(R.string.walk_through_desc1));
                break;

            case 1 :
                txtWalkThrough.setText(getResources().getString(R.string.walk_through_desc2));
                break;

            case 2 :
                txtWalkThrough.setText(getResources().getString(R.string.walk_through_desc3));
                break;
        }

    }

    private void setViews(View view) {
        loadingHandler = new LoadingHandler(getActivity(), view.findViewById(R.id.rlParent), LoadingHandler.LOADING_TRANSPARENCY_FULL);
        // Must be assigned before the switch in onViewCreated, which writes to this view.
        txtWalkThrough = (TextView) view.findViewById(R.id.textView);
        txtWalkThrough.setTextColor(getActivity().getResources().getColor(R.color.gray_fonts));
    }


    public void onDetach() {
        super.onDetach();
        System.gc();
    }


}
