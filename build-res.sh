#!/usr/bin/env bash
# Links the app's resources with every AAR's res/ through Debian's aapt, keeps the libraries'
# generated R classes (the app compiles its committed R.java), puts the AARs' classes on the class
# path and tells Robolectric where the manifest and the resource package are.
set -euo pipefail
cd "$(dirname "$0")"
T=target
rm -rf "$T/generated-sources/r" && mkdir -p "$T/generated-sources/r" "$T/aars" "$T/classes" "$T/test-classes/com/android/tools"

res=(-S src/main/res)
pkgs=()
for f in "$T"/aar-files/*.aar; do
    aar="$T/aars/$(basename "$f" .aar)"
    [ -d "$aar" ] || unzip -qo "$f" -d "$aar"
    if [ -d "$aar/res" ]; then
        # aapt v1 reads an id only as <item type="id" .../>.
        find "$aar/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]+)" */>#<item type="id" name="\1"/>#g' {} +
        res+=(-S "$aar/res")
        pkgs+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
    fi
    [ -f "$aar/classes.jar" ] && unzip -qo "$aar/classes.jar" -d "$T/classes"
done

aapt package -f -m -M src/main/AndroidManifest.xml "${res[@]}" --auto-add-overlay \
    -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" \
    -F "$T/resources.ap_" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" --non-constant-id
rm -f "$T/generated-sources/r/com/zenvetec/laxmim/R.java"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.zenvetec.laxmim
EOF
