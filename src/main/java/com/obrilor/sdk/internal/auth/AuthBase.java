package com.obrilor.sdk.internal.auth;

import java.io.Serializable;

/**
 * Base of the request parameters handed to the SDK's tasks.
 */
public abstract class AuthBase implements Serializable {
}
