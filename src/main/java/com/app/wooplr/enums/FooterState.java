/*
 * Six footer states, with no fields or behavior of their own.
 */
package com.app.wooplr.enums;

public enum FooterState {
    NO_RESULT,
    NOTHING_MORE,
    LOADING_FINISHED,
    ERROR,
    LOADING_MORE,
    SHOW_MORE
}
