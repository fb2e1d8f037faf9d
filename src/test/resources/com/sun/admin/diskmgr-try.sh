#!/bin/bash
# diskmgr-try.sh <workdir>: the disk manager in the console, tried as root from the worktree root
# after the build, in the storage namespace of stubs/fsmgr/namespace.sh (its /etc an overlay, its
# own loopback, the Solaris commands' stand-ins): two blank 64 MB loop-device disks, users
# diskadm (solaris.admin.diskmgr.*, and fsmgr.read for the usage check's file systems) and diskro (solaris.admin.diskmgr.read), the object manager,
# then DiskMgrTry (server and console window as $TRY_USER, default diskadm) under Xvfb; screenshots in <workdir>.
# A line written to <workdir>/actions is a disk manager action (Format, Clone, Properties...).
work=$(mkdir -p "$1" && cd "$1" && pwd)
exec bash stubs/fsmgr/namespace.sh "$work/ns" bash -c '
  w=$1; cp=$PWD/target/test-classes:$PWD/target/classes:$PWD/target/lib/\*
  for u in diskadm:4250:solaris.admin.diskmgr.*,solaris.admin.fsmgr.read diskro:4251:solaris.admin.diskmgr.read; do
    IFS=: read n id a <<< "$u"
    echo "$n:x:$id:$id::/tmp:/bin/sh" >> /etc/passwd
    echo "$n:$(python3 -c "import crypt;print(crypt.crypt(\"Disk-pw1\",\"ab\"))" 2>/dev/null || openssl passwd -crypt -salt ab Disk-pw1):20000::::::" >> /etc/shadow
    echo "$n::::type=normal;auths=$a" >> /etc/user_attr
  done
  for d in 1 2; do truncate -s 64M $w/disk$d.img; losetup -f --show $w/disk$d.img; done
  mkdir -p $w/prop; cp -p stubs/cimom/stoprmi $w/prop/
  java -cp "$cp" -Djava.library.path=target/native -Dwbem.http.port=-1 -Dlogdir=$w/log -Dpropdir=$w/prop com.sun.wbem.cimom.CIMOMDaemon > $w/cimom.log 2>&1 & cp_pid=$!
  for i in $(seq 120); do grep -q "manager ready" $w/cimom.log && break; sleep 1; done
  mkfifo $w/actions
  TRY_ACTIONS=$w/actions xvfb-run -a -s "-screen 0 1280x900x24" bash -c "
    java -cp \"$cp\" -Djava.library.path=target/native com.sun.admin.diskmgr.client.DiskMgrTry ${TRY_USER:-diskadm} Disk-pw1 > $w/console.log 2>&1 & jp=\$!
    sleep \${TRY_WAIT:-60}; import -window root $w/console.png
    [ -n \"\$TRY_SHELL\" ] && bash -i
    kill \$jp; wait \$jp; true"
  kill $cp_pid; for l in $(losetup -j $w/disk1.img -O NAME -n) $(losetup -j $w/disk2.img -O NAME -n); do losetup -d $l; done
' try "$work"
