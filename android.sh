#!/usr/bin/env bash
# The Android step of the Maven build (generate-sources): unpacks the AARs that Maven copied to
# target/aar (classes onto the class path, res/ to aapt), makes R and the resource package with
# Debian's aapt, the binder interfaces with Debian's aidl, and the config that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")"
T=$PWD/target
OUT=$T/generated-sources/android
rm -rf "$OUT" "$T/aar-x"
mkdir -p "$OUT" "$T/classes" "$T/test-classes/com/android/tools" "$T/android"
res=()
pkgs=()
for aar in "$T"/aar/*.aar "$T"/aar-test/*.aar; do
    [ -f "$aar" ] || continue
    d=$T/aar-x/$(basename "$aar" .aar)
    mkdir -p "$d"
    unzip -qo "$aar" -d "$d"
    case "$aar" in "$T"/aar-test/*) classes=$T/test-classes ;; *) classes=$T/classes ;; esac
    if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d "$classes"; fi
    if [ "$classes" = "$T/classes" ] && [ -d "$d/res" ]; then
        res+=(-S "$d/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -J "$OUT" -F "$T/android/resources.ap_"
aidl --lang=java -Isrc/main/aidl -Istubs -o"$OUT" $(find src/main/aidl stubs -name '*.aidl' ! -name 'BXRequest.aidl')
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/android/resources.ap_
android_custom_package=co.galrilor.android.plugin.chat
PROPS
