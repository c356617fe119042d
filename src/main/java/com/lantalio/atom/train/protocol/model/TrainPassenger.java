package com.lantalio.atom.train.protocol.model;

import com.lantalio.atom.train.common.model.TrainBaseModel;

/**
 * A passenger as the pay page lists them: name, ticket type, seat and price, and the certificate
 * number as it is shown.
 */
public class TrainPassenger extends TrainBaseModel {
    private static final long serialVersionUID = 1L;

    public String name = "";
    public String ticketTypeStr = "";
    public String seat = "";
    public String seatNo = "";
    public String ticketPrice = "";
    public CertNo certNoObj = new CertNo();

    public static class CertNo extends TrainBaseModel {
        private static final long serialVersionUID = 1L;
        public String display = "";
    }
}
