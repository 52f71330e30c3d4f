package com.app.wooplr.models;

import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.io.Serializable;

/**
 * Postal address held in a profile. No part of the app reads its fields; it is kept so the
 * profile parses, serializes and stays Serializable.
 */
@JsonObject
public class Address implements Serializable {
}
