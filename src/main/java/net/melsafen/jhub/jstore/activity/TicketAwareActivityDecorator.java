/*
 * Makes sure an activity has a sign-in ticket before it sets up its content. run reads the ticket
 * and passes it to the activity's initAfterTicketView, or else launches SignInActivity with
 * request code SIGN_IN. The activity passes its results to onResoult, which sets a flag so that a
 * cancelled sign-in stops findTicket from launching the screen again.
 */
package net.melsafen.jhub.jstore.activity;

import android.app.Activity;
import android.content.Intent;

import net.melsafen.jhub.util.AccountUtil;

public class TicketAwareActivityDecorator implements Runnable {

    @SuppressWarnings("unused")
    private static final String TAG = "TicketAwareActivityDecorator";

    private Activity activity;
    
    private String ticket;
    
    public String getTicket() {
        return ticket;
    }

    // for ignoring call to .findTicket()
    public volatile boolean flagIgnoreFindTicket = false;

    public TicketAwareActivityDecorator(Activity activity) {
        super();
        this.activity = activity;
    }


    /**
     * Does nothing while the flag is set. Example: a cancelled sign-in sets it to true, and
     * findTicket stays idle until a RESULT_OK result clears it.
     */
    public void findTicket() {
        if (flagIgnoreFindTicket)
            return;

        flagIgnoreFindTicket = false;
        run();
    }


    @Override
    public void run() {

        ticket = AccountUtil.getAccountTicket();

        // The activity must implement TicketAwareActivity, or this cast throws.
        if (ticket != null) {
            ((TicketAwareActivity) activity).initAfterTicketView(ticket);
        } else {
            Intent intent = new Intent(activity, SignInActivity.class);
            activity.startActivityForResult(intent, TicketAwareActivity.SIGN_IN);
        }
    }

    /**
     * Results with other request codes, or other result codes, leave the flag unchanged.
     */
    public void onResoult(int requestCode, int resultCode) {

	    if (requestCode == TicketAwareActivity.SIGN_IN) {
		if (resultCode == Activity.RESULT_CANCELED) {
		    flagIgnoreFindTicket = true;
		} else if (resultCode == Activity.RESULT_OK) {
		    flagIgnoreFindTicket = false;
		}
	    }
    }
}
