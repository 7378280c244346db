/*
 * Holds one permission string constant, named pokerfishs, in a nested class.
 */
package com.obnodex.pokerfishs;

public final class Manifest {
    public static final class permission {
        public static final String pokerfishs="getui.permission.GetuiService.com.obnodex.pokerfishs";
    }
}
