#!/usr/bin/env bash
# Build step run by Maven in generate-sources (see pom.xml):
#  1. unpacks each AAR that copy-dependencies put in target/aar-files: classes into target/aar-classes (copied to
#     target/classes, so that they are on the class paths; build/Jetify.java renames the support-library names of
#     one built against it), the rest (res/, AndroidManifest.xml) into target/aar/<name>/;
#  2. links the project's resources with the AARs' resources through Debian's aapt against framework-res.apk,
#     generating R for every package the code imports and for each AAR's package, and the resource package that
#     Robolectric reads (target/resources.ap_), named in com/android/tools/test_config.properties;
#  3. copies src/main/java and stubs/ to target/src-in, less the files that sources-out.txt lists.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

# 1. AARs
mkdir -p $T/aar $T/aar-classes $T/classes
for aar in $T/aar-files/*.aar; do
  name=$(basename "$aar" .aar)
  d=$T/aar/$name
  if [ ! -f "$d/.done" ] || [ "$aar" -nt "$d/.done" ]; then
    rm -rf "$d"; mkdir -p "$d"
    unzip -qo "$aar" -d "$d"
    # SmartRefreshLayout's kernel is built against the old support library: its names become AndroidX's (Jetifier)
    if [[ $name == *refresh-layout-kernel* ]]; then
      java -cp "$(tr ':' '\n' < $T/cp-test.txt | grep /org/ow2/asm/ | paste -sd:)" build/Jetify.java \
        "$d/classes.jar" "$d/classes-androidx.jar" && mv "$d/classes-androidx.jar" "$d/classes.jar"
    fi
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/aar-classes
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/aar-classes; done
    touch "$d/.done"; fresh=1
  fi
done
# normalise what Debian's aapt (API 29) can't read, AndroidX and material before the old support library
if [ -n "${fresh:-}" ]; then
  python3 build/normalise-res.py $(ls -d $T/aar/*/res/values*/*.xml | grep -vE '/(com\.android\.support|android\.arch)\.') \
    $(ls -d $T/aar/*/res/values*/*.xml | grep -E '/(com\.android\.support|android\.arch)\.')
  # aapt v1 takes no forward reference to an id that a later view declares
  find $T/aar/*/res -path '*/layout*' -name '*.xml' -print0 | xargs -0 -r sed -i 's|"@id/|"@+id/|g'
fi

cp -ru $T/aar-classes/. $T/classes/

# 2. resources and R
RES_ARGS=(-S src/main/res)
PKGS=()
for d in $T/aar/*/; do
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && RES_ARGS+=(-S "$d/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && PKGS+=("$pkg")
done
# packages whose R the project's code imports
while read -r p; do PKGS+=("$p"); done < build/r-packages.txt
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | grep -v '^com.huawei.videoeditor$' | paste -sd: -)
printf '%s\n' "${RES_ARGS[@]}" --extra-packages "$EXTRA" > $T/aapt-args.txt
ASSETS=(); [ -d src/main/assets ] && ASSETS=(-A src/main/assets)
rm -rf $T/generated-sources/r; mkdir -p $T/generated-sources/r $T/generated-test-resources/com/android/tools
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${RES_ARGS[@]}" "${ASSETS[@]}" -I "$FRAMEWORK" \
  --extra-packages "$EXTRA" -J $T/generated-sources/r -F $T/resources.ap_
# the older editor (program 2) has a manifest of its own: a second resource package, read by its test runner
aapt package -f --auto-add-overlay --no-version-vectors -M src/main/old-editor/AndroidManifest.xml "${RES_ARGS[@]}" \
  "${ASSETS[@]}" -I "$FRAMEWORK" -F $T/resources-old-editor.ap_
# the host phone framework's resource package (stand-in: stubs/host-res), which OldEditorTestRunner loads beside it
aapt package -f --shared-lib -M stubs/host-res/AndroidManifest.xml -S stubs/host-res/res -I "$FRAMEWORK" -F $T/host-res.apk
for program in app old-editor; do
  if [ $program = app ]; then manifest=src/main/AndroidManifest.xml apk=$T/resources.ap_ name=test_config
  else manifest=src/main/old-editor/AndroidManifest.xml apk=$T/resources-old-editor.ap_ name=test_config_old_editor; fi
  cat > $T/generated-test-resources/com/android/tools/$name.properties <<PROPS
android_merged_manifest=$PWD/$manifest
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$apk
android_custom_package=com.huawei.videoeditor
PROPS
done

# 3. the sources that are in the build
python3 build/sync-sources.py
