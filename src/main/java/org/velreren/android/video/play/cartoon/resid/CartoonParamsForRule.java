/*
 * Declares an interface constant that extends ParamsForRule.
 */
package org.velreren.android.video.play.cartoon.resid;

import org.velreren.android.video.play.ui.resid.ParamsForRule;

public interface CartoonParamsForRule extends ParamsForRule {
	String CARTOON_CLIENT = "";
}
