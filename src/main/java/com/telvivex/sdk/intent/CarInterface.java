/*
 * A single callback that takes the car the user acted on and its count of remaining days.
 */
package com.telvivex.sdk.intent;

import com.telvivex.sdk.dal.Car;

/**
 * A screen listing the user's own cars. days is the car's remaining days; a negative value means
 * it has expired.
 */
public interface CarInterface {
	public void setCarAction(Car car, int days);
}
