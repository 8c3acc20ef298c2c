#!/bin/sh
# Run by Maven (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin
# has copied every AAR: main ones to target/aars/, test-only ones to target/test-aars/.
#  1. unpack each X.aar to X/; its classes.jar (+ libs/*.jar) -> target/classes
#     (test AARs -> target/test-classes)
#  2. aapt: app res + every AAR's res -> R.java for the app and for each library package,
#     plus the binary resource apk target/resources.ap_
#  3. com/android/tools/test_config.properties, which points Robolectric at that apk.
set -eu
cd "$(dirname "$0")"
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

unzip_() { # unzip_ ZIP DIR: Debian's unzip if there, else the JDK's jar
  mkdir -p "$2"
  if command -v unzip >/dev/null; then unzip -qqo "$1" -d "$2"; else (cd "$2" && jar xf "$OLDPWD/$1"); fi
}

mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $T/tmp
for kind in aars test-aars; do
  out=$T/classes; [ $kind = test-aars ] && out=$T/test-classes
  for aar in $T/$kind/*.aar; do
    [ -f "$aar" ] || continue
    unzip_ "$aar" "${aar%.aar}"
    for jar in "${aar%.aar}"/classes.jar "${aar%.aar}"/libs/*.jar; do
      [ -f "$jar" ] && unzip_ "$jar" $out
    done
  done
done

res="" pkgs="" sums=""
for d in $T/aars/*/; do
  d=${d%/}
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # skip a res/ identical to one already added (androidx 1.0.0 AARs repeat support 28.0.0's res,
    # and aapt rejects enum/flag attrs defined twice)
    sum=$(cd "$d/res" && find . -type f -exec md5sum {} + | sort | md5sum | cut -c1-32)
    case "$sums" in *"$sum"*) ;; *) sums="$sums $sum" res="$res -S $d/res" ;; esac
  fi
  # only libraries that use resources (non-empty R.txt) need an R class of their own
  if [ -s "$d/R.txt" ]; then
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)"
  fi
done

# app res first: with several -S the first match wins; --auto-add-overlay lets libraries add new names
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res $res -A src/main/assets \
  -I $FRAMEWORK \
  -J $T/generated-sources/r --extra-packages "${pkgs#:}" \
  -F $T/resources.ap_

cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=eu.brimevel.machine.dubdrumpad
EOF
