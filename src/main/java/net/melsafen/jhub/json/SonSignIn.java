package net.melsafen.jhub.json;

/**
 * A completed sign-in: the user name and the ticket of the session.
 */
public class SonSignIn extends SonSuccess {
    private String username;
    private String ticket;

    public String getUsername() {
        return username;
    }

    public String getTicket() {
        return ticket;
    }
}
