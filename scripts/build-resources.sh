#!/usr/bin/env bash
# Run by the pom in generate-sources, after maven-dependency-plugin has copied the AARs to
# target/aars: puts each AAR's classes on the class path (target/classes), links the app's and the
# AARs' resources with aapt into the R classes (target/generated-sources/r) and target/res.apk,
# and tells Robolectric where the manifest and the resources are.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
res=()
pkgs=()
for aar in "$T"/aars/*.aar; do
    d=$T/aar/$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$d"
    unzip -q -o "$d/classes.jar" -d "$T/classes"
    if [ -d "$d/res" ]; then
        res+=(-S "$d/res")
        pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
done
# aapt 1 reads ids declared as <item type="id" .../> only
sed -i 's#<id name="\([^"]*\)"/>#<item type="id" name="\1"/>#g' \
    "$T"/aar/{lifecycle-runtime,lifecycle-viewmodel,savedstate}-[0-9]*/res/values/values.xml
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" \
    -F "$T/res.apk" --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<END
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/res.apk
android_custom_package=video.gideo.westerncowboymovies
END
