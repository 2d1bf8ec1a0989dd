package com.huawei.videoeditor.app;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.pm.PackageParser;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.File;

/**
 * Stands for the host phone's framework where it installs the older editor (README, "Stand-ins"): the phone gives an
 * app its framework's resource package (stand-in stubs/host-res, which the build links beside the older editor's
 * resource package as host-res.apk and which is loaded as package 0x02) and, when the app's manifest names no theme,
 * that package's theme Theme.Emui, which sets the text sizes that the older editor reads by number.
 */
@Implements(PackageParser.class)
public class HostFramework {
    /**
     * Theme.Emui (stubs/host-res/res/values/host.xml: its public id in the package that is loaded as 0x02).
     */
    private static final int DEFAULT_THEME = 0x02030000;

    @RealObject
    private PackageParser realParser;

    @Implementation
    protected PackageParser.Package parsePackage(File packageFile, int flags) {
        PackageParser.Package parsed = reflector(ParserReflector.class, realParser).parsePackage(packageFile, flags);
        parsed.applicationInfo.sharedLibraryFiles = new String[] {
            new File(packageFile.getAbsoluteFile().getParentFile(), "host-res.apk").getPath()};
        if (parsed.applicationInfo.theme == 0) {
            parsed.applicationInfo.theme = DEFAULT_THEME;
        }
        return parsed;
    }

    @ForType(PackageParser.class)
    interface ParserReflector {
        @Direct
        PackageParser.Package parsePackage(File packageFile, int flags);
    }
}
