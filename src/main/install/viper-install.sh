#!/bin/sh
# viper-install.sh <home> <rt> [descriptor.xml...], from the project root after the build: makes
# the management server's viper.home (web documents, DTDs) and viper.rthome from the shipped
# files: each component descriptor (by default every one under src/main/resources) registered
# with InfoAdder -R and its class jarred into <rt>/codebase/{services,tools,xcproviders}/<class>.jar
# (a service's with the containers InfoAdder -R makes), and the this_computer toolbox.
set -e
top=$(pwd); cls=$top/target/classes; here=$top/src/main/install
mkdir -p "$1/lib/dtds" "$2/toolboxes" "$2/properties"
home=$(cd "$1" && pwd); rt=$(cd "$2" && pwd); shift 2
cp -r "$here/htdocs" "$home/"
cp "$cls/com/sun/management/viperimpl/xml/viperbean/viperbean_1_0.dtd" \
   "$cls/com/sun/management/viperimpl/console/config/toolbox.dtd" "$home/lib/dtds/"
cp "$home/lib/dtds/toolbox.dtd" "$rt/toolboxes/"
cp -r "$here/toolboxes/this_computer" "$rt/toolboxes/"
touch "$rt/properties/classlist.txt"
[ $# -gt 0 ] || set -- $(grep -rl --include='*.xml' '"viperbean_1_0.dtd"' src/main/resources | sort)
work=$(mktemp -d)
for d in "$@"; do
  d=$(cd "$(dirname "$d")" && pwd)/$(basename "$d")
  class=$(sed -n 's:.*<provider-class>\(.*\)</provider-class>.*:\1:p' "$d")
  file=$(echo "$class" | tr . /)
  (cd "$work" && java -Dviper.home="$home" -Dviper.rthome="$rt" -cp "$cls:$top/target/lib/*" \
     com.sun.management.viperimpl.server.repository.InfoAdder -R "$d" > /dev/null)
  case $(grep -o '<service>\|<tool>\|<xclient-provider>' "$d") in
    '<service>') dir=services;; '<tool>') dir=tools;; *) dir=xcproviders;;
  esac
  (cd "$cls" && jar cf "$rt/codebase/$dir/$class.jar" "$file".class $(ls "$file"\$*.class 2>/dev/null || true))
  [ $dir != services ] || (cd "$work" && jar uf "$rt/codebase/services/$class.jar" "$file"_*.class)
done
rm -rf "$work"
