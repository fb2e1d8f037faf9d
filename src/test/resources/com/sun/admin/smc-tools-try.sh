#!/bin/sh
# smc-tools-try.sh <scratch dir> <job>...: SmcToolsTry's console runs against the management
# server and the object manager, in a private mount and network namespace whose root is an
# overlay over / with its changes in <scratch dir>/up (as software-try.sh): the object manager
# and its software providers as software-root.sh sets them up, alice with write access to
# root/cimv2 and the log service's rights, and a display of its own (:7) for the window.
# Run as root from the worktree root, after the build.
scratch=$1; shift
mkdir -p "$scratch/up" "$scratch/work" "$scratch/root"
here=$(pwd)
exec unshare -m -n --propagation private sh -c '
  s=$1; here=$2; shift 2
  ip link set lo up
  mount -t overlay overlay -o lowerdir=/,upperdir=$s/up,workdir=$s/work $s/root || exit 1
  for d in proc dev sys; do mount --rbind /$d $s/root/$d; done
  exec chroot $s/root sh -c "
    cd $here
    sh src/test/resources/com/sun/wbem/solarisprovider/software-root.sh > /tmp/cimom.log 2>&1 &
    cimom=\$!
    for i in \$(seq 1 240); do grep -q ready /tmp/cimom.log && break; sleep 0.5; done
    grep -q ready /tmp/cimom.log || { cat /tmp/cimom.log; exit 1; }
    sed -i \"s/^alice::::auths=/alice::::auths=solaris.admin.logsvc.*,solaris.admin.fsmgr.read,solaris.admin.patchmgr.*,/\" /etc/user_attr
    cp=$here/target/test-classes:$here/target/classes:$here/target/lib/\\*
    java -cp \$cp com.sun.wbem.solarisprovider.SoftwareTries alice secret grant:rootpw:alice
    Xvfb :7 -screen 0 1280x1024x24 -nolisten tcp > /dev/null 2>&1 &
    xvfb=\$!
    DISPLAY=:7 java -Djava.library.path=target/native -cp \$cp com.sun.admin.SmcToolsTry \"\$@\"
    status=\$?
    kill \$cimom \$xvfb 2>/dev/null
    exit \$status
  " sh "$@"
' sh "$scratch" "$here" "$@"
