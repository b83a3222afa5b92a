/*
 * Maps a result code to a fixed English message with one switch. Any code that is not listed,
 * including codes the server sends, falls to the default, which puts the number in the text, so
 * the method never returns null; for example 9999 gives "Unknown error (9999)".
 */
package com.tencent.wns.data;

/**
 * Texts for the result codes the SDK produces itself.
 */
public class Error {

    public static String getErrorMessage(int errCode) {
        switch (errCode) {
        // -1 and 522 both describe bad input but are separate codes with their own texts.
        case -1:
            return "Invalid parameters";
        case 0:
            return "Success";
        case 2:
            return "Verification code required";
        case 512:
            return "Sign-in failed";
        case 514:
            return "Connection lost";
        case 515:
            return "Connection closed before the answer";
        case 519:
            return "Network unavailable";
        case 520:
            return "Service not ready";
        case 521:
            return "Domain name resolution failed";
        case 522:
            return "Invalid arguments";
        case 525:
            return "No sign-in result";
        case 526:
            return "Packing the request failed";
        case 527:
            return "Reading the answer timed out";
        case 528:
            return "Request timed out";
        case 530:
            return "Request timed out before it was sent";
        case 562:
            return "Session start failed";
        case 563:
            return "Server does not support short commands";
        case 583:
            return "Cancelled by logout";
        case 585:
            return "No session ticket in the answer";
        case 601:
            return "Invalid answer from the server";
        case 1907:
            return "Logged out by the server";
        case 2103:
            return "Command not supported by the server";
        // The code is shown in the text so unknown codes can still be told apart in logs.
        default:
            return "Unknown error (" + errCode + ")";
        }
    }
}
