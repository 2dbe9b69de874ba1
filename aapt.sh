#!/bin/bash
# Run by Maven before compiling: unpacks the AARs that it copied into target/aar, puts their classes
# on the class path (target/classes) and runs aapt once over the app's and every AAR's resources.
# It writes R for the app and each library, and target/resources.ap_ with the assets for Robolectric.
set -e
cd "$(dirname "$0")/target"
res=(-S ../src/main/res)
packages=
mkdir -p classes generated-sources/r
for aar in aar/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d classes
    if [ -d "$dir/res" ]; then
        res+=(-S "$dir/res")
        packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")
    fi
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml "${res[@]}" -A ../src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r \
    --extra-packages "${packages#:}" -F resources.ap_
