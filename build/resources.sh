#!/bin/bash
# Unpacks the AARs' classes into target/classes (androidx.test's into target/test-classes) and compiles src/main/res with every AAR's res/ through Debian's aapt:
# R classes for the app and the libraries go to target/generated-sources/r, the resource apk to target/resources.ap_.
set -e
T=target; A=$T/aar; mkdir -p $T/classes $T/generated-sources/r
res=(-S src/main/res); pkgs=()
for aar in $A/*.aar; do
  d=${aar%.aar}; rm -rf $d; mkdir -p $d; unzip -q -o $aar -d $d
  case $(basename $d) in androidx.test.*) out=$T/test-classes;; *) out=$T/classes;; esac
  if [ -f $d/classes.jar ]; then mkdir -p $out; unzip -q -o $d/classes.jar -d $out; fi
  [ $out = $T/classes ] || continue
  if [ -d $d/res ] && [ -n "$(ls $d/res)" ]; then
    res+=(-S $d/res); pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1))
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk ${extra:+--extra-packages $extra} -F $T/resources.ap_
