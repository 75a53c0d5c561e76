/*
 * Stand-in for the consent SDK's agreement type (no package of it can be had here, see README).
 */
package com.ap.gdpr.internal;

public interface ISdkAgreement {
}
