#!/bin/bash
# Called by pom.xml: unpacks the AARs that Maven copied to target/aar, packages the app's and the
# libraries' resources with Debian's aapt, compiles the libraries' R classes, tells Robolectric
# where the resource apk is, and makes the stand-in server's certificate (stubs/).
set -e
T=target; A=$T/aar; FW=/usr/share/android-framework-res/framework-res.apk
rm -rf $A/x $T/gen; mkdir -p $A/x $T/gen $T/classes $T/test-classes/com/android/tools
res=(); pkgs=()
for f in $A/*.aar; do
  d=$A/x/$(basename $f .aar); unzip -qo $f -d $d
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $T/classes
  if [ -s $d/R.txt ]; then
    # aapt v1 knows neither the <id name=".."/> shorthand nor android:lStar (API 31).
    [ -d $d/res ] && res+=(-S $d/res) && find $d/res -name '*.xml' -path '*values*' \
      -exec sed -i -e 's/<id name=/<item type="id" name=/' -e '/android:lStar/d' {} +
    pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml))
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -I $FW \
  -F $T/speedalert.ap_ -J $T/gen --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
# The given src/main/java/.../R.java stays the app's R; public.xml pins aapt's ids to it.
rm $T/gen/fr/fennemex/speedliv/notify/R.java
sed -i 's/public static final int ColorStateListItem_lStar = \([0-9]*\);/&\n        public static final int ColorStateListItem_android_lStar = \1;/' $T/gen/androidx/core/R.java
javac -nowarn -d $T/classes $(find $T/gen -name R.java)
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/speedalert.ap_
android_custom_package=fr.fennemex.speedliv.notify
P
[ -f $T/stub.p12 ] || keytool -genkeypair -keystore $T/stub.p12 -storepass speedalert -alias stub -keyalg RSA \
  -dname CN=speedalert-stub -ext san=dns:restaurants.example,dns:couriers.example -validity 3650 2>/dev/null
