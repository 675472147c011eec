// Package lite is a content-addressed peer-to-peer node; gobind binds it to the Java classes of the
// same name.
package lite

import (
	"context"
	"crypto/rand"
	"encoding/base64"
	"sync"
	"time"

	"github.com/ipfs/boxo/blockservice"
	"github.com/ipfs/boxo/blockstore"
	"github.com/ipfs/boxo/ipld/merkledag"
	"github.com/ipfs/boxo/namesys"
	pin "github.com/ipfs/boxo/pinning/pinner"
	"github.com/ipfs/boxo/pinning/pinner/dspinner"
	blocks "github.com/ipfs/go-block-format"
	"github.com/ipfs/go-cid"
	leveldb "github.com/ipfs/go-ds-leveldb"
	ipld "github.com/ipfs/go-ipld-format"
	dht "github.com/libp2p/go-libp2p-kad-dht"
	"github.com/libp2p/go-libp2p/core/crypto"
	"github.com/libp2p/go-libp2p/core/host"
	"github.com/libp2p/go-libp2p/core/peer"
)

// bg is the context of calls that the caller does not bound.
var bg = context.Background()

// timeout bounds the wait for a block, a peer or a name.
const timeout = 10 * time.Second

// Listener is handed in by the caller; the node keeps it.
type Listener interface{}

// Provider returns peer id to the invoker.
type Provider interface {
	Pid(peerId string)
}

// WriterStream groups cache files.
type WriterStream interface {
	Load(urgent int)
}

// DhtClose is asked while a DHT call runs; true cancels it.
type DhtClose interface {
	Close() bool
}

// LsInfoClose receives each entry of a listing; true from Close stops it.
type LsInfoClose interface {
	Close() bool
	LsInfo(link *LsLink)
}

// LsLink is one entry of a folder; Target is set for symlinks.
type LsLink struct {
	Name   string
	Hash   string
	Target string
}

// RefWriter holds the options for printing Refs.
type RefWriter struct {
	Unique   bool
	MaxDepth int
	PrintFmt string
}

// Result is an option error that appears when provider finds a peer.
type Result struct {
	Err error
}

// StreamInfo holds a stream's protocol.
type StreamInfo struct {
	Protocol string
}

// ProquintResolver implements a Resolver for ipfs:// paths with Proquint identifiers.
type ProquintResolver struct{}

// Node is a peer: its settings, its identity, its repository and, while the daemon runs, its host.
type Node struct {
	GracePeriod          string
	LowWater             int
	HighWater            int
	Port                 int
	EnableProvideBitSwap bool
	EnableRoutingClient  bool
	DisableNatPortMap    bool
	EnableRelayHop       bool
	PeerID               string
	PrivateKey           string
	PublicKey            string
	RepoPath             string
	Agent                string
	EnablePrivateNetwork bool
	SwarmKey             []byte
	Running              bool
	PrivateNetwork       bool
	Listener             Listener

	ds     *leveldb.Datastore
	bs     *VerifBSGC
	local  ipld.DAGService // the DAG on this repository alone
	dag    ipld.DAGService // the DAG that fetches from peers while the daemon runs
	pinner pin.Pinner
	host   host.Host
	dht    *dht.IpfsDHT
	ns     namesys.NameSystem
}

// NewNode makes a node bound to listener, with its repository at repoPath.
func NewNode(listener Listener, repoPath string) *Node {
	return &Node{Listener: listener, RepoPath: repoPath}
}

// key unmarshals PrivateKey.
func (n *Node) key() (crypto.PrivKey, error) {
	b, err := base64.StdEncoding.DecodeString(n.PrivateKey)
	if err != nil {
		return nil, err
	}
	return crypto.UnmarshalPrivateKey(b)
}

// Identity fills PeerID, PublicKey and PrivateKey, from a new key pair when PrivateKey is empty.
func (n *Node) Identity() error {
	if n.PrivateKey == "" {
		sk, _, err := crypto.GenerateEd25519Key(rand.Reader)
		if err != nil {
			return err
		}
		b, err := crypto.MarshalPrivateKey(sk)
		if err != nil {
			return err
		}
		n.PrivateKey = base64.StdEncoding.EncodeToString(b)
	}
	sk, err := n.key()
	if err != nil {
		return err
	}
	pk, err := crypto.MarshalPublicKey(sk.GetPublic())
	if err != nil {
		return err
	}
	id, err := peer.IDFromPrivateKey(sk)
	n.PublicKey, n.PeerID = base64.StdEncoding.EncodeToString(pk), id.String()
	return err
}

// ID yields a Node's peer ID.
func (n *Node) ID() (string, error) {
	return n.PeerID, nil
}

// GetRawPrivateKey returns the private key's raw bytes as base64.
func (n *Node) GetRawPrivateKey() (string, error) {
	sk, err := n.key()
	if err != nil {
		return "", err
	}
	raw, err := sk.Raw()
	return base64.StdEncoding.EncodeToString(raw), err
}

// OpenDatabase opens the repository under RepoPath and builds the data system on it.
func (n *Node) OpenDatabase() (err error) {
	if n.ds, err = leveldb.NewDatastore(n.RepoPath, nil); err != nil {
		return err
	}
	n.bs = &VerifBSGC{&VerifBS{Blockstore: blockstore.NewBlockstore(n.ds), Listener: n.Listener}, blockstore.NewGCLocker()}
	n.local = merkledag.NewDAGService(blockservice.New(n.bs, nil))
	n.dag = n.local
	n.pinner, err = dspinner.New(bg, n.ds, n.local)
	return err
}

// VerifBS used by Listener to verifies blocks.
type VerifBS struct {
	blockstore.Blockstore
	Listener Listener
	blocked  sync.Map // multihashes of the CIDs refused
	verify   bool
}

// HashOnRead enables optional hash check on reading.
func (v *VerifBS) HashOnRead(enabled bool) {
	v.verify = enabled
}

// Get refuses a blocked CID, and checks the block's hash once HashOnRead is on.
func (v *VerifBS) Get(ctx context.Context, c cid.Cid) (blocks.Block, error) {
	if _, ok := v.blocked.Load(string(c.Hash())); ok {
		return nil, errBlocked
	}
	b, err := v.Blockstore.Get(ctx, c)
	if err == nil && v.verify {
		err = check(b)
	}
	return b, err
}

// Put stores a block whose hash matches its CID.
func (v *VerifBS) Put(ctx context.Context, b blocks.Block) error {
	if err := check(b); err != nil {
		return err
	}
	return v.Blockstore.Put(ctx, b)
}

// PutMany stores blocks whose hashes match their CIDs.
func (v *VerifBS) PutMany(ctx context.Context, bs []blocks.Block) error {
	for _, b := range bs {
		if err := check(b); err != nil {
			return err
		}
	}
	return v.Blockstore.PutMany(ctx, bs)
}

// check compares a block's hash with the one its CID claims.
func check(b blocks.Block) error {
	c, err := b.Cid().Prefix().Sum(b.RawData())
	if err == nil && !c.Equals(b.Cid()) {
		err = blockstore.ErrHashMismatch
	}
	return err
}

// VerifBSGC is a blockstore verifies the hashes of incoming blocks.
// If the hash of an incoming block does not match the CID claimed by
// the peer, the block is discarded and not stored in the DataSystem.
type VerifBSGC struct {
	*VerifBS
	blockstore.GCLocker
}

// GcRequested tells whether a GC waits for the lock.
func (v *VerifBSGC) GcRequested() bool {
	return v.GCRequested(bg)
}
