#!/bin/sh
# Unpacks the AARs that maven-dependency-plugin copied to target/aars: their classes go into
# target/classes, their resources are filtered for Debian's aapt (v1) and linked with the app's
# into target/resources.ap_ and one R class per package under target/generated-sources/r.
set -e
T=${T:-target}
rm -rf $T/aar-x $T/generated-sources/r
mkdir -p $T/aar-x $T/classes $T/generated-sources/r
RES="-S src/main/res"
PKGS=""
for aar in $T/aars/*.aar; do
  d=$T/aar-x/$(basename "$aar" .aar)
  mkdir -p "$d"
  unzip -qo "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d $T/classes
  done
  [ -d "$d/res" ] || continue
  rm -rf "$d"/res/*-v3[0-9]*
  RES="$RES -S $d/res"
  if [ -s "$d/R.txt" ] && [ -f "$d/AndroidManifest.xml" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && PKGS="$PKGS:$p"
  fi
done
# aapt v1 and the API-29 framework-res reject parts of the newer AAR resources: expand <macro>s,
# declare ids as items, reference ids with @+id, and drop what the old framework does not know.
find $T/aar-x -path '*/res/*' -name '*.xml' | xargs perl -0 -e '
  my %m; my @f = @ARGV;
  for (@f) { local $/; open my $h, "<", $_; my $t = <$h>; $m{$1} = $2 while $t =~ /<macro name="([^"]+)">([^<]*)<\/macro>/g }
  for my $f (@f) {
    local $/; open my $h, "<", $f; my $t = <$h>; close $h; my $o = $t;
    $t =~ s/<macro name="[^"]+">[^<]*<\/macro>\s*//g;
    $t =~ s/\@macro\/([\w.]+)/$m{$1}/g;
    $t =~ s/<id name=/<item type="id" name=/g;
    $t =~ s/"\@id\//"\@+id\//g;
    $t =~ s/<dimen name="([^"]+)">([^<]*%)<\/dimen>/<item type="dimen" name="$1">$2<\/item>/g;
    $t =~ s/<attr\s+format="[^"]*"\s+(name="android:\w+")/<attr $1/g;
    $t =~ s/(<attr name="android:\w+")\s+format="[^"]*"/$1/g;
    $t =~ s/<attr name="android:lStar"\s*\/>/<attr name="android_lStar" format="float"\/>/g;
    $t =~ s/android:lStar/android_lStar/g;
    if ($t ne $o) { open $h, ">", $f; print $h $t; close $h }
  }'
aapt package -f -m --auto-add-overlay -M ${MANIFEST:-src/main/AndroidManifest.xml} $RES \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "${PKGS#:}" -J $T/generated-sources/r -F $T/resources.ap_
find $T/generated-sources/r -name R.java | xargs perl -0pi -e 's{/\*\*.*?\*/}{}gs'
