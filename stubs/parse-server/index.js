// Local Parse backend for the app, standing in for its hosted one: the real parse-server on PostgreSQL
// with PostGIS, files on disk. Mail and push delivery are not rebuilt: password-reset mails and the
// pushes of the cloud function sendPush are appended to records/mail.jsonl and records/push.jsonl.
const path = require('path');
const { ParseServer } = require('parse-server');
const FSFilesAdapter = require('@parse/fs-files-adapter');
const { record } = require('./records');

process.chdir(__dirname);

ParseServer.startApp({
  appId: 'petfinder',
  clientKey: 'petfinder-client-key',
  masterKey: 'petfinder-master-key',
  databaseURI: process.env.DATABASE_URI || 'postgres://postgres@127.0.0.1:5433/petfinder',
  cloud: path.join(__dirname, 'cloud', 'main.js'),
  serverURL: 'http://127.0.0.1:1337/parse',
  publicServerURL: 'http://127.0.0.1:1337/parse',
  appName: 'Pet Finder',
  port: 1337,
  host: '127.0.0.1',
  mountPath: '/parse',
  allowClientClassCreation: true,
  enforcePrivateUsers: false,
  protectedFields: { _User: { '*': [] } },
  protectedFieldsOwnerExempt: false,
  filesAdapter: new FSFilesAdapter(),
  emailAdapter: {
    sendMail: (mail) => record('mail', mail),
  },
});
