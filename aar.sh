# Unpacks the AARs Maven hands in into target/classes and builds R and the resource apk with aapt.
set -e
t=$PWD/target
rm -rf $t/aar $t/r
mkdir -p $t/classes $t/r
res= packages=
for aar; do
    d=$t/aar$aar
    mkdir -p $d/res
    (cd $d && jar xf "$aar")
    [ ! -f $d/classes.jar ] || (cd $t/classes && jar xf $d/classes.jar)
    res="$res -S $d/res"
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res $res --extra-packages ${packages#:} -J $t/r -F $t/resources.apk
javac -nowarn -d $t/classes $(find $t/r -name R.java)
