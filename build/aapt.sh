# Compiles the app's resources with Debian's aapt into R and target/resources.ap_ (run by the pom).
# AAR dependencies are unpacked: their classes join target/classes, their res is compiled beside the app's.
# Assets go to target/assets, with quran.sqlite built from src/main/sql/quran.sql.
set -e
T=target; S=""; P=""
for f in $T/aar/*.aar; do d=$T/aars/$(basename $f .aar); mkdir -p $d; unzip -qo $f -d $d; [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $T/classes -x 'META-INF/*'
 if [ -d $d/res ]; then S="$S -S $d/res"; P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"; fi; done
rm -rf $T/assets; mkdir -p $T/assets; cp -r src/main/assets/. $T/assets/ 2>/dev/null || true
if [ -f src/main/sql/quran.sql ]; then sqlite3 $T/assets/quran.sqlite < src/main/sql/quran.sql; fi
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r --extra-packages ${P#:} -A $T/assets -F $T/resources.ap_
