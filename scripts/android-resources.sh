#!/usr/bin/env bash
# Android build steps that Maven has no plugin for (no Gradle here):
# the AARs' classes go to target/classes, Debian's aapt links src/main/res with the AARs' res into
# target/app.ap_ and writes R for the app packages and every AAR package with resources, and
# Robolectric is told where the manifest and the linked resources are.
set -euo pipefail
base=$1
target=$2
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/generated-test-resources/robolectric/com/android/tools"
res_args=()
packages=gov.es.rendanex.empleo060
for file in "$target"/aars/*.aar; do
    aar=${file%.aar}/
    rm -rf "$aar" && unzip -qo "$file" 'classes.jar' 'AndroidManifest.xml' 'res/*' 'libs/*' -d "$aar" >/dev/null || true
    for jar in "$aar"classes.jar "$aar"libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d "$target/classes"; fi
    done
    if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
        res_args+=(-S "$aar/res")
        packages+=":$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)"
    fi
done
aapt package -f -m -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
    --auto-add-overlay --extra-packages "$packages" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" -F "$target/app.ap_"
cat > "$target/generated-test-resources/robolectric/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/app.ap_
android_custom_package=es.rendanex.android.empleo
PROPS
