// Replacement for AlertView (not served): written from the app's calls.
package com.irozon.alertview;

public enum AlertActionStyle {
    DEFAULT,
    NEGATIVE
}
