package com.norlerel.meetingsdk.commands;

/**
 * OpenSSWinOperation
 * <p/>
 * Open a SS  Windows
 */
public class OpenSSWinOperation implements MeetingOperation {

    /**
     * Creates a new openSSWin meeting  command
     */
    public OpenSSWinOperation() {
    }

    /**
     * Holds no listener, so no OnOperationEnd callback ever comes from it.
     */
    @Override
    public String execute() {


        return null;
    }
}
