# AAR classes -> target/classes (androidx.test: test-classes); aapt 1 -> target/app.ap_ + R
set -e
T=target A=target/aars R=target/r
rm -rf $A $R $T/res $T/pk $T/classes $T/test-classes
mkdir -p $A $R $T/classes $T/test-classes/com/android/tools
cp -r src/main/res $T/res
for n in $T/res/navigation*; do # aapt 1 has no navigation type
  [ -d $n ] || continue
  x=$T/res/xml${n#*/navigation}; mkdir -p $x; mv $n/* $x; rmdir $n
done
S=
for f in $(tr : ' ' <$T/deps); do
  d=$A/$(basename $f .aar); unzip -qo $f -d $d
  case $f in */androidx/test/*) o=$T/test-classes;; *) o=$T/classes;; esac
  for j in $d/classes.jar $d/libs/*.jar; do [ ! -f $j ] || unzip -qo $j -d $o; done
  [ ! -d $d/res ] || S="$S -S $d/res"
  [ ! -s $d/R.txt ] || sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml >>$T/pk
done
find $T/res $A -name '*.xml' | xargs sed -i 's/<id name=/<item type="id" name=/;s/"@id\//"@+id\//g
s/<attr format="[a-z]*" name="android:/<attr name="android:/g;s/@navigation\//@xml\//g'
aapt p -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  -S $T/res $S -J $R -F $T/app.ap_
# library R = subclasses of the app R (same ids); R.navigation = R.xml
r=$(find $R -name R.java) p=$(sed -n 's/^package \(.*\);/\1/p' $r)
C=$(sed -n 's/^    public static final class \([a-z]*\) .*/\1/p' $r)
sed -i 's/static final class/static class/' $r
grep -q 'class xml ' $r && sed -i '$s/^}/public static class navigation extends xml {}}/' $r
for q in $(sort -u $T/pk); do
  d=$R/$(echo $q | tr . /); mkdir -p $d
  { echo "package $q; public final class R {"; for c in $C; do echo "public static class $c extends $p.R.$c {}"; done; echo }; } >$d/R.java
done
javac -encoding UTF-8 -nowarn -d $T/classes $(find $R -name R.java)
echo "android_resource_apk=$PWD/$T/app.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml" >$T/test-classes/com/android/tools/test_config.properties
