#!/bin/bash
# Runs a command in a private mount and network namespace (its own loopback, so an object
# manager there has the clients' fixed port 5987 to itself) where the Solaris commands of the file system,
# disk and volume manager providers are this directory's stand-ins (solcmd), bound over
# /usr/sbin/{mount,umount,share,unshare,showmount,fdisk,fmthard,newfs,meta*} and
# /usr/lib/nfs/{nfsd,mountd}, and where /etc is a throwaway overlay kept in <workdir>/etc
# (vfstab, dfs/dfstab, dfs/sharetab, mnttab, lvm/md.state) and /var one kept in <workdir>/var
# (the log service's /var/sadm/wbem/log), so the machine's own files stay untouched.
# Usage: namespace.sh <workdir> <command> [args...]   (root; needs overlayfs)
set -e
here=$(cd "$(dirname "$0")" && pwd)
work=$(mkdir -p "$1" && cd "$1" && pwd); shift
mkdir -p "$work/sbin" "$work/lib/nfs" "$work/etc" "$work/etc-work" "$work/var" "$work/var-work"
for c in mount umount share unshare showmount fdisk fmthard newfs metainit metaclear metattach \
         metadetach metaparam metareplace metarename metasync metadb metahs metaset metaoffline \
         metaonline; do
  ln -sf "$here/solcmd" "$work/sbin/$c"
done
ln -sf "$here/solcmd" "$work/lib/nfs/nfsd"
ln -sf "$here/solcmd" "$work/lib/nfs/mountd"
exec unshare -m -n bash -c '
  set -e
  w=$1; shift
  mount --make-rprivate /
  ip link set lo up
  mount -t overlay overlay -o lowerdir=/etc,upperdir=$w/etc,workdir=$w/etc-work /etc
  mount -t overlay overlay -o lowerdir=/var,upperdir=$w/var,workdir=$w/var-work /var
  mount -t overlay overlay -o lowerdir=$w/sbin:/usr/sbin /usr/sbin
  mount -t overlay overlay -o lowerdir=$w/lib:/usr/lib /usr/lib
  mkdir -p /etc/dfs /etc/lvm
  touch /etc/vfstab /etc/dfs/dfstab /etc/dfs/sharetab
  ln -sf /proc/self/mounts /etc/mnttab
  exec "$@"' namespace "$work" "$@"
