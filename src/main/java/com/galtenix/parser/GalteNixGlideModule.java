/*
 * Declares no members, so it inherits all behaviour from GlideModuleBase.
 */
package com.galtenix.parser;

import app.video.GlideModuleBase;

public final class GalteNixGlideModule extends GlideModuleBase {
}
