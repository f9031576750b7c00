package com.melrilio.ucdealer.camera;

/**
 * An exception caused by the camera is not available.
 */
public class CameraHardwareException extends Exception {
	private static final long serialVersionUID = 5641285623731429404L;

	public CameraHardwareException(Throwable throwable) {
		super(throwable);
	}
}
