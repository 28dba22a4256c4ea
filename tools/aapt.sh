#!/usr/bin/env bash
# Maven step (exec-maven-plugin): unpacks the AARs that maven-dependency-plugin copied to
# target/aars/main (the app's, classes to target/classes) and target/aars/test (Robolectric's,
# classes to target/test-classes), then makes R.java and target/resources.ap_ with Debian's aapt
# from src/main/res and the app's AARs' res/.
set -euo pipefail
root=$PWD
t=$root/target
res=()
pkgs=()
for kind in main test; do
    classes=$t/classes
    [ $kind = test ] && classes=$t/test-classes
    mkdir -p "$classes"
    for aar in "$t"/aars/$kind/*.aar; do
        [ $kind = test ] && [ -e "$t/aars/main/$(basename "$aar")" ] && continue
        d=$t/aar/$(basename "$aar" .aar)
        mkdir -p "$d" && (cd "$d" && jar xf "$aar")
        for j in "$d"/classes.jar "$d"/libs/*.jar; do
            [ -f "$j" ] && (cd "$classes" && jar xf "$j")
        done
        if [ $kind = main ] && [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
            res+=(-S "$d/res")
            pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
        fi
    done
done
mkdir -p "$t/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    -J "$t/generated-sources/r" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$t/resources.ap_"
