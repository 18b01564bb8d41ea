// Appends one JSON line per mail or push to records/<kind>.jsonl, where mail and push delivery would be.
const fs = require('fs');
const path = require('path');

const dir = path.join(__dirname, 'records');

function record(kind, entry) {
  fs.mkdirSync(dir, { recursive: true });
  fs.appendFileSync(path.join(dir, kind + '.jsonl'), JSON.stringify(entry) + '\n');
}

module.exports = { record };
