#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts the classes of the AARs on the class path,
# makes R.java and the resource APK with Debian's aapt, and builds the game stand-in
# libcocos2dcpp (stubs/native) with gcc. Argument: Maven's target directory.
set -euo pipefail
target=$1
mkdir -p "$target/classes" "$target/generated-sources/aapt" "$target/native" "$target/aar-tmp"
for aar in "$target"/aars/*.aar; do
  [ -e "$aar" ] || continue
  unzip -qo "$aar" classes.jar -d "$target/aar-tmp" 2>/dev/null || continue
  unzip -qo "$target/aar-tmp/classes.jar" -d "$target/classes" -x "META-INF/*" || [ $? -eq 11 ]
  rm -f "$target/aar-tmp/classes.jar"
done
aapt package -f -m --auto-add-overlay -J "$target/generated-sources/aapt" -M src/main/AndroidManifest.xml \
  -S src/main/res -I /usr/share/android-framework-res/framework-res.apk -F "$target/resources.ap_"
java_home=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
gcc -shared -fPIC -O1 -I"$java_home/include" -I"$java_home/include/linux" \
  -o "$target/native/libcocos2dcpp.so" stubs/native/cocos2dcpp.c
# Where Robolectric finds the manifest and the resource APK of this build.
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.valnoto.org
PROPS
