package ctrip.business.util;

/**
 * How a request body is written and its response read. The wire code of a format is its ordinal
 * minus one (the DataFormat code), so the order here is part of the protocol.
 */
public enum ResponseFormat {
    None,
    Normal,
    UTF8,
    PB,
    Json,
    SotpPB,
    SotpJson,
    PBSotp,
    PBJson,
    JsonSotp,
    JsonPB
}
