/*
 * Holds the mod id, the display name and a shared logger named after the display name.
 */
package com.welradex.items_x_threeseven;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Constants {
    public static final String MOD_ID = "items_x_threeseven";
    public static final String MOD_NAME = "Items x threeseven";
    public static final Logger LOG = LoggerFactory.getLogger(MOD_NAME);
}
