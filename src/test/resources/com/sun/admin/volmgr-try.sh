#!/bin/bash
# volmgr-try.sh <workdir>: the volume manager in the console, tried as root from the worktree root
# after the build, in the storage namespace of stubs/fsmgr/namespace.sh: one 64 MB loop-device
# disk with slices 0, 1, 3 and 7, a replica on s7 and the stand-in's volumes d10 (a mirror of
# d11 and d12), d11, d12 (concatenations of s0, s1) and d20 (a soft partition on s3); users
# voladm (solaris.admin.volmgr.*) and volro (solaris.admin.volmgr.read); then the console as
# $TRY_USER (voladm) through DiskMgrTry (-Dtry.tool) under Xvfb; a screenshot in <workdir>, then
# the script $TRY_DO, if given, on the display (e.g. xdotool steps), with <workdir> as its argument.
work=$(mkdir -p "$1" && cd "$1" && pwd)
exec bash stubs/fsmgr/namespace.sh "$work/ns" bash -c '
  w=$1; cp=$PWD/target/test-classes:$PWD/target/classes:$PWD/target/lib/\*
  for u in voladm:4260:solaris.admin.volmgr.* volro:4261:solaris.admin.volmgr.read; do
    IFS=: read n id a <<< "$u"
    echo "$n:x:$id:$id::/tmp:/bin/sh" >> /etc/passwd
    echo "$n:$(python3 -c "import crypt;print(crypt.crypt(\"Vol-pw1\",\"ab\"))" 2>/dev/null || openssl passwd -crypt -salt ab Vol-pw1):20000::::::" >> /etc/shadow
    echo "$n::::type=normal;auths=$a" >> /etc/user_attr
  done
  truncate -s 64M $w/disk.img; l=$(losetup -f --show $w/disk.img); d=c0t${l#/dev/loop}d0
  printf "0 0 00 1008 30240\n1 0 00 31248 30240\n3 0 00 61488 30240\n7 0 00 91728 4032\n" > $w/vtoc
  /usr/sbin/fdisk -B /dev/rdsk/${d}p0 && /usr/sbin/fmthard -s $w/vtoc /dev/rdsk/${d}s2
  /usr/sbin/metadb -a -f ${d}s7 && /usr/sbin/metainit d11 1 1 ${d}s0 && /usr/sbin/metainit d12 1 1 ${d}s1
  /usr/sbin/metainit d10 -m d11 && /usr/sbin/metattach d10 d12 && /usr/sbin/metainit d20 -p ${d}s3 10m
  cat /etc/lvm/md.state
  xvfb-run -a -s "-screen 0 1280x900x24" bash -c "
    java -cp \"$cp\" -Dtry.tool=com.sun.admin.volmgr.client.VVolMgr com.sun.admin.diskmgr.client.DiskMgrTry ${TRY_USER:-voladm} Vol-pw1 > $w/console.log 2>&1 & jp=\$!
    sleep \${TRY_WAIT:-60}; import -window root $w/console.png
    [ -n \"\$TRY_SHELL\" ] && bash -i
    [ -n \"\$TRY_DO\" ] && bash \"\$TRY_DO\" $w
    kill \$jp; wait \$jp; true"
  losetup -d $l
' try "$work"
