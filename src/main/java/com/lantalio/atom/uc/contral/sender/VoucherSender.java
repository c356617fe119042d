/*
 * Sends the voucher path with index=2 to the host held in a public constant, which host() returns.
 */
package com.lantalio.atom.uc.contral.sender;

public class VoucherSender extends SenderWrapper{
        public static final String host = "partner.example";
        public VoucherSender(SchemeSender sender) {
            super(sender);
        }

        public void toVoucher(){
            setType("voucher");
            add("index","2");
            send();
        }

        @Override
        protected String host() {
            return host;
        }
}
