/*
 * Carries no fields; the fixed serialVersionUID keeps serialized instances readable between
 * builds.
 */
package com.garlavo.app.core.bean;

import java.io.Serializable;

/**
 * The "geo" section of the DRM service reply. Nothing reads its contents, so no field is bound.
 */
public class NLSGeo implements Serializable {

    private static final long serialVersionUID = 1L;
}
