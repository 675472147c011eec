package lite

import (
	"context"
	"errors"
	"io"
	"os"
	"strings"

	chunk "github.com/ipfs/boxo/chunker"
	"github.com/ipfs/boxo/ipld/merkledag"
	ft "github.com/ipfs/boxo/ipld/unixfs"
	"github.com/ipfs/boxo/ipld/unixfs/importer"
	uio "github.com/ipfs/boxo/ipld/unixfs/io"
	pin "github.com/ipfs/boxo/pinning/pinner"
	"github.com/ipfs/go-cid"
	ipld "github.com/ipfs/go-ipld-format"
)

var errBlocked = errors.New("blocked")

// Adder holds the importer settings and the DAG a Writer adds through.
type Adder struct {
	node *Node
}

// add imports what r gives and pins it.
func (a *Adder) add(r io.Reader) (string, error) {
	return a.node.pin(importer.BuildDagFromReader(a.node.dag, chunk.DefaultSplitter(r)))
}

// Writer collects readable bytes and uses Jet buffer count to allow read/write, even in parallel (becomes queue).
type Writer struct {
	Adder   *Adder
	Data    []byte
	Written int
	Writer  WriterStream
}

// Read hands the importer the caller's bytes, asking Writer.Load for more when Data is empty.
func (w *Writer) Read(out []byte) (int, error) {
	if len(w.Data) == 0 {
		w.Writer.Load(len(out))
		if len(w.Data) == 0 {
			return 0, io.EOF
		}
	}
	k := copy(out, w.Data)
	w.Data = w.Data[k:]
	w.Written += k
	return k, nil
}

// Stream imports what wait feeds until an empty chunk, and returns the pinned CID.
func (w *Writer) Stream(wait WriterStream) (string, error) {
	w.Writer = wait
	return w.Adder.add(w)
}

// Loader gives a CID's data piece by piece.
type Loader struct {
	r uio.DagReader
}

// Load returns the next size bytes, empty at the end.
func (l *Loader) Load(size int) ([]byte, error) {
	return next(l.r, size)
}

// next reads up to size bytes.
func next(r io.Reader, size int) ([]byte, error) {
	b := make([]byte, size)
	k, err := io.ReadFull(r, b)
	if err == io.EOF || err == io.ErrUnexpectedEOF {
		err = nil
	}
	return b[:k], err
}

// Reader is an option data system and his payload is a data in bytes to stream return to an invoker. Size is a length of a payload. Read is a number of bytes have read.
type Reader struct {
	Size int
	Data []byte
	Read int
	r    uio.DagReader
}

// Close stops the reader, so that it cannot read further.
func (r *Reader) Close() error {
	return r.r.Close()
}

// Load puts the next urgent bytes into Data.
func (r *Reader) Load(urgent int) (err error) {
	r.Data, err = next(r.r, urgent)
	r.Read += len(r.Data)
	return err
}

// ReadAt loads size bytes at off.
func (r *Reader) ReadAt(size, off int) error {
	if err := r.Seek(off); err != nil {
		return err
	}
	return r.Load(size)
}

// Seek sets file cursor(offset) to the given value.
func (r *Reader) Seek(offset int) error {
	_, err := r.r.Seek(int64(offset), io.SeekStart)
	return err
}

// resolve gets the node at a CID or an /ipfs/ path, following names through folders.
func (n *Node) resolve(p string) (ipld.Node, error) {
	names := strings.Split(strings.TrimPrefix(p, "/ipfs/"), "/")
	c, err := cid.Decode(names[0])
	if err != nil {
		return nil, err
	}
	ctx, cancel := context.WithTimeout(bg, timeout)
	defer cancel()
	nd, err := n.dag.Get(ctx, c)
	for i := 1; i < len(names) && err == nil; i++ {
		var dir uio.Directory
		if dir, err = uio.NewDirectoryFromNode(n.dag, nd); err == nil {
			nd, err = dir.Find(ctx, names[i])
		}
	}
	return nd, err
}

// pin stores nd and pins it with all it links to.
func (n *Node) pin(nd ipld.Node, err error) (string, error) {
	if err != nil {
		return "", err
	}
	defer n.bs.PinLock(bg).Unlock(bg)
	if err = n.dag.Add(bg, nd); err == nil {
		err = n.pinner.Pin(bg, nd, true, "")
	}
	if err != nil {
		return "", err
	}
	return nd.Cid().String(), n.pinner.Flush(bg)
}

// open gives a reader over the file at a CID or path.
func (n *Node) open(p string) (uio.DagReader, error) {
	nd, err := n.resolve(p)
	if err != nil {
		return nil, err
	}
	return uio.NewDagReader(bg, nd, n.dag)
}

// AddFile copies file to underlying NameSystem.
func (n *Node) AddFile(path string) (string, error) {
	f, err := os.Open(path)
	if err != nil {
		return "", err
	}
	defer f.Close()
	return (&Adder{n}).add(f)
}

// GetWriter gives a Writer that adds what its stream feeds.
func (n *Node) GetWriter() (*Writer, error) {
	return &Writer{Adder: &Adder{n}}, nil
}

// GetLoader gives a Loader over the CID's file.
func (n *Node) GetLoader(cid string) (*Loader, error) {
	r, err := n.open(cid)
	if err != nil {
		return nil, err
	}
	return &Loader{r}, nil
}

// GetReader provides a source for data related to the CID.
func (n *Node) GetReader(cid string) (*Reader, error) {
	r, err := n.open(cid)
	if err != nil {
		return nil, err
	}
	return &Reader{Size: int(r.Size()), r: r}, nil
}

// CreateEmptyDir saves an empty dag-pb directory node to underlying NameSystem.
func (n *Node) CreateEmptyDir() (string, error) {
	return n.pin(ft.EmptyDirNode(), nil)
}

// edit changes the folder at hash, and pins the new one.
func (n *Node) edit(hash string, change func(uio.Directory) error) (string, error) {
	nd, err := n.resolve(hash)
	if err != nil {
		return "", err
	}
	dir, err := uio.NewDirectoryFromNode(n.dag, nd)
	if err == nil {
		err = change(dir)
	}
	if err != nil {
		return "", err
	}
	return n.pin(dir.GetNode())
}

// AddLinkToDir copies link to underlying NameSystem under given path.
func (n *Node) AddLinkToDir(hash, path, link string) (string, error) {
	return n.edit(hash, func(dir uio.Directory) error {
		nd, err := n.resolve(link)
		if err != nil {
			return err
		}
		return dir.AddChild(bg, path, nd)
	})
}

// RemoveLinkFromDir removes a link file from underlying NameSystem under given path.
func (n *Node) RemoveLinkFromDir(hash, path string) (string, error) {
	return n.edit(hash, func(dir uio.Directory) error {
		return dir.RemoveChild(bg, path)
	})
}

// Ls hands close each entry of the folder at path, until close says to stop.
func (n *Node) Ls(path string, close LsInfoClose) error {
	nd, err := n.resolve(path)
	if err != nil {
		return err
	}
	dir, err := uio.NewDirectoryFromNode(n.dag, nd)
	if err != nil {
		return err
	}
	links, err := dir.Links(bg)
	for _, l := range links {
		if close.Close() {
			break
		}
		link := &LsLink{Name: l.Name, Hash: l.Cid.String()}
		if child, err := n.resolve(link.Hash); err == nil {
			if fs, err := ft.ExtractFSNode(child); err == nil && fs.Type() == ft.TSymlink {
				link.Target = string(fs.Data())
			}
		}
		close.LsInfo(link)
	}
	return err
}

// Rm unpins and deletes the block at path, and its children's when listChild.
func (n *Node) Rm(path string, listChild bool) error {
	nd, err := n.resolve(path)
	if err != nil {
		return err
	}
	if err = n.pinner.Unpin(bg, nd.Cid(), true); err != nil && err != pin.ErrNotPinned {
		return err
	}
	if err = n.pinner.Flush(bg); err != nil {
		return err
	}
	gone := cid.NewSet()
	if listChild {
		err = merkledag.Walk(bg, merkledag.GetLinksDirect(n.local), nd.Cid(), gone.Visit)
	} else {
		gone.Add(nd.Cid())
	}
	if err != nil {
		return err
	}
	return gone.ForEach(func(c cid.Cid) error {
		return n.bs.DeleteBlock(bg, c)
	})
}

// RepoGC deletes, under the GC lock, every block that no pin reaches.
func (n *Node) RepoGC() (err error) {
	defer n.bs.GCLock(bg).Unlock(bg)
	keep := map[string]bool{}
	visit := func(c cid.Cid) bool {
		seen := keep[string(c.Hash())]
		keep[string(c.Hash())] = true
		return !seen
	}
	for p := range n.pinner.RecursiveKeys(bg, false) {
		if err = p.Err; err == nil {
			err = merkledag.Walk(bg, merkledag.GetLinksDirect(n.local), p.Pin.Key, visit)
		}
		if err != nil {
			return err
		}
	}
	for p := range n.pinner.DirectKeys(bg, false) {
		visit(p.Pin.Key)
	}
	all, err := n.bs.AllKeysChan(bg)
	if err != nil {
		return err
	}
	for c := range all {
		if !keep[string(c.Hash())] {
			if e := n.bs.DeleteBlock(bg, c); e != nil {
				err = e
			}
		}
	}
	return err
}

// Block adds a BlockListener to underlying DataSystem.
func (n *Node) Block(c string) error {
	k, err := cid.Decode(c)
	if err == nil {
		n.bs.blocked.Store(string(k.Hash()), true)
	}
	return err
}

// Unblock removes the BlockListener for given CID from underlying the DataSystem.
func (n *Node) Unblock(c string) error {
	k, err := cid.Decode(c)
	if err == nil {
		n.bs.blocked.Delete(string(k.Hash()))
	}
	return err
}

// CidCheck returns when the block can be had within the timeout.
func (n *Node) CidCheck(c string) error {
	k, err := cid.Decode(c)
	if err != nil {
		return err
	}
	ctx, cancel := context.WithTimeout(bg, timeout)
	defer cancel()
	_, err = n.dag.Get(ctx, k)
	return err
}
