#!/bin/bash
# Build step: unpacks the AARs in target/aar onto the class path; aapt makes R and the resource apk.
set -e
cd target
for a in aar/*.aar; do rm -rf "${a%.aar}"; unzip -qo "$a" -d "${a%.aar}"; done
# this aapt knows no <id> tag
sed -i -E 's|<id name="([^"]*)"\s*/>|<item type="id" name="\1"/>|g' aar/*/res/values*/*.xml
for j in aar/*/classes.jar aar/*/libs/*.jar; do [ ! -f "$j" ] || unzip -qn "$j" -x 'META-INF/*' -d classes; done
mkdir -p generated-sources/r test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  -S ../src/main/res $(printf -- '-S %s ' aar/*/res) -J generated-sources/r -F resources.ap_ \
  --extra-packages "$(sed -n 's/.*package="\([^"]*\)".*/\1/p' aar/*/AndroidManifest.xml | paste -sd:)"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' "$(realpath ../src/main/AndroidManifest.xml)" \
  "$PWD/resources.ap_" > test-classes/com/android/tools/test_config.properties
