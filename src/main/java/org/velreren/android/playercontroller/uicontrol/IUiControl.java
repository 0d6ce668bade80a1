package org.velreren.android.playercontroller.uicontrol;

/**
 * Marks the parts of the player UI layer: users, their handler, panels and gesture listeners.
 */
public interface IUiControl {
}
