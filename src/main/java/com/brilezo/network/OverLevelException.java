/*
 * IOException carrying only a message; tokenError catches it from asChild.
 */
package com.brilezo.network;

import java.io.IOException;

public class OverLevelException extends IOException {

    public OverLevelException(String info) {
        super(info);
    }
}
