/*
 * Sends a login-path scheme to its own host with four fixed flag parameters, one of them naming
 * userUpdate as the verification source.
 */
package com.lantalio.atom.uc.contral.sender;

public class AttemperSender extends SenderWrapper{
    public AttemperSender(SchemeSender sender) {
        super(sender);
    }

    public void doUpdate(){
        setType("login");

        add("block","true");
        add("toast","true");
        add("verifysource","userUpdate");
        add("requestByUser","true");
        send();
    }


    @Override
    protected String host() {
        return "dispatch.example";
    }
}
