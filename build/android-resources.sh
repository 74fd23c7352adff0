#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aar, puts their classes on the class paths,
# builds the resource table with aapt and writes Robolectric's test_config.properties.
set -euo pipefail
T="$PWD/target"
U="$T/aar/unpacked"
rm -rf "$U" "$T/generated-sources/r"
mkdir -p "$U" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" "$T/assets"
res=() pkgs=()
for aar in "$T"/aar/test/*.aar; do
  name=$(basename "$aar" .aar)
  out="$T/classes"
  [ -f "$T/aar/main/$name.aar" ] || out="$T/test-classes"
  unzip -q -o "$aar" -d "$U/$name"
  for jar in "$U/$name/classes.jar" "$U/$name"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -x 'META-INF/*' -d "$out"
  done
  [ "$out" = "$T/classes" ] || continue
  if [ -d "$U/$name/res" ]; then
    find "$U/$name/res" -path '*/values*' -name '*.xml' \
      -exec sed -i -e 's/<id name=/<item type="id" name=/g' \
                   -e 's/\(<attr name="android:[^"]*"\) format="[^"]*"/\1/g' \
                   -e 's/<attr format="[^"]*" \(name="android:\)/<attr \1/g' {} +
    find "$U/$name/res" \( -path '*/layout*' -o -path '*/xml*' \) -name '*.xml' \
      -exec sed -i 's/"@id\//"@+id\//g' {} +
    res+=(-S "$U/$name/res")
  fi
  if [ -s "$U/$name/R.txt" ]; then
    pkgs+=("$(grep -o 'package="[^"]*"' "$U/$name/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors --non-constant-id \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -F "$T/resources.ap_" -J "$T/generated-sources/r" --extra-packages "$extra"
# The committed R.java is the app's own; aapt's copy of it is not compiled.
rm -rf "$T/generated-sources/r/com/bravovan/wechat"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$T/assets
android_custom_package=com.bravovan.wechat
PROPS
