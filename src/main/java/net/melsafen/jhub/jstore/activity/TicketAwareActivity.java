package net.melsafen.jhub.jstore.activity;

/**
 * Activities needing a login ticket before building their view.
 */
public interface TicketAwareActivity {
    
    /**
     * Request code used to start SignInActivity and recognised in onResoult.
     */
    final static int SIGN_IN = 9800;
    
    // using this ticket for init in view
    void initAfterTicketView(String ticket);
    
    // find and process the content of the ticket
    void findTicket();

}
