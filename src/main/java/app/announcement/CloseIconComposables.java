/*
 * Holds one lambda, closeButton, made by j_2.b from CloseButtonComposable.INSTANCE with a fixed
 * key, and returns it from getCloseButton.
 */
package app.announcement;

import E4.p_2;

import T.j_2;

public final class CloseIconComposables {

    public static final CloseIconComposables INSTANCE = new CloseIconComposables();

    public static p_2 closeButton = j_2.b(2056847105, false, CloseButtonComposable.INSTANCE);

    public final p_2 getCloseButton() {
        return closeButton;
    }
}
